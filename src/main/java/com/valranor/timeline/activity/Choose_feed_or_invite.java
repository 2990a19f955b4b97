/*
 * Shown once a circle has been created, it offers to post a feed into the new circle or to share
 * an invitation to it. The creating screen passes the Circle_group as the "item" extra, and
 * onCreate reads it before any click can use it. onCreate colours the five share buttons and
 * header views and registers this activity as the single click listener for every button. onClick
 * then routes each view id: back and save close the screen, tvone opens AddNewfeed for the group,
 * and each share button calls postShare with its own share target.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.ShareUtil;
import com.valranor.timeline.response.Circle_group;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 创建好圈子后调取分享框
 */
public class Choose_feed_or_invite extends BaseActivity implements
		View.OnClickListener {
	private Button back;
	private TextView tvone, title;
	/**
	 * Read once in onCreate; the feed and share branches take groupid and groupname from it.
	 */
	private Circle_group item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_choose_feed_or_invite);
		item = (Circle_group) getIntent().getSerializableExtra("item");
		back = (Button) findViewById(R.id.back);
		tvone = (TextView) findViewById(R.id.tvone);
		title = (TextView) findViewById(R.id.title);

		findViewById(R.id.tds_weixincircle).setOnClickListener(this);
		findViewById(R.id.tds_weixincircle).setBackgroundColor(
				getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.tds_qq).setOnClickListener(this);
		findViewById(R.id.tds_qq).setBackgroundColor(
				getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.tds_weixin).setOnClickListener(this);
		findViewById(R.id.tds_weixin).setBackgroundColor(
				getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.tds_sina).setOnClickListener(this);
		findViewById(R.id.tds_sina).setBackgroundColor(
				getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.tds_qzone).setOnClickListener(this);
		findViewById(R.id.tds_qzone).setBackgroundColor(
				getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.save).setOnClickListener(this);
		// The save button and divider are made visible here, so the shared layout shows them on
		// this screen.
		findViewById(R.id.save).setVisibility(View.VISIBLE);
		findViewById(R.id.fenxianxianview).setVisibility(View.VISIBLE);
		findViewById(R.id.share_title).setBackgroundColor(
				getResources().getColor(R.color.valranor_bottomcolor));
		findViewById(R.id.title_rl).setBackgroundColor(
				getResources().getColor(R.color.valranor_bottomcolor));
		((TextView) findViewById(R.id.share_title)).setText("邀请好友加入圈子");
		title.setText("创建完成");
		back.setOnClickListener(this);
		tvone.setOnClickListener(this);
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			finish();
			break;
		case R.id.tvone:// 发表动态
			Intent it = new Intent(this, AddNewfeed.class);
			// AddNewfeed receives the group by id and name; this screen stays open underneath.
			it.putExtra("groupid", item.groupid);
			it.putExtra("groupname", item.groupname);
			startActivity(it);
			break;
		case R.id.tds_sina:// 新浪微博
			// All five share cases send the same title, a message ending in the group name, the
			// group id and the same base address; only the share target differs.
			postShare(SHARE_MEDIA.SINA, "我创建了一个圈子，快来关注！", "快来加入我的圈子——"
					+ item.groupname, item.groupid,
					"http://www.share.example/svrSpecifiedGroup/index.php?groupid=");
			break;
		case R.id.tds_weixin:// 微信
			postShare(SHARE_MEDIA.WEIXIN, "我创建了一个圈子，快来关注！", "快来加入我的圈子——"
					+ item.groupname, item.groupid,
					"http://www.share.example/svrSpecifiedGroup/index.php?groupid=");
			break;
		case R.id.tds_weixincircle:// 微信朋友圈
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE, "我创建了一个圈子，快来关注！",
					"快来加入我的圈子——" + item.groupname, item.groupid,
					"http://www.share.example/svrSpecifiedGroup/index.php?groupid=");
			break;
		case R.id.tds_qq:// 腾讯qq
			postShare(SHARE_MEDIA.QQ, "我创建了一个圈子，快来关注！", "快来加入我的圈子——"
					+ item.groupname, item.groupid,
					"http://www.share.example/svrSpecifiedGroup/index.php?groupid=");
			break;
		case R.id.tds_qzone:// qq空间
			postShare(SHARE_MEDIA.QZONE, "我创建了一个圈子，快来关注！", "快来加入我的圈子——"
					+ item.groupname, item.groupid,
					"http://www.share.example/svrSpecifiedGroup/index.php?groupid=");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new ShareUtil on every click, holding this activity, the texts, the group id, the
	 * app logo and the base address, then asks it to post to the chosen target; the instance is
	 * kept in su, replacing the one from any earlier click.
	 */
	private void postShare(SHARE_MEDIA type, String title, String content,
			String id, String url) {
		su = new ShareUtil(Choose_feed_or_invite.this, title, content, id,
				R.drawable.logo, url);
		su.postShareutil(type);
	}
}
