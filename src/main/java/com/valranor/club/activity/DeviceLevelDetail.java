/*
 * Lists the Parcelable items passed in the "list" intent extra under a title taken from the
 * "title" extra, with pull refresh and pull loading turned off; a missing or empty list shows the
 * no-feed layout instead.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.DevicelevelDetailAdapter;

import java.util.List;

/**
 * 装备显示
 */
public class DeviceLevelDetail extends BaseActivity {

    private XListView lv;
    /**
     * Items from the "list" extra; this is null when the extra is absent, which leads to the empty
     * layout.
     */
    private List<Parcelable> plevels;
    private String title_intent;
    private RelativeLayout nofeed_rl;
    private DevicelevelDetailAdapter ddapter;
    private Button back;
    private TextView title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_withtabbar);
        lv = (XListView) findViewById(R.id.list_lv);
        // Removes the divider lines between rows.
        lv.setDivider(null);
        nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
        back = (Button)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        // The items are shown once from the intent data, so neither pull gesture is offered.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        Intent it = getIntent();
        plevels =  it.getParcelableArrayListExtra("list");
        title_intent = it.getStringExtra("title");
        // The passed title is shown; without one, the fixed title is used.
        title.setText(title_intent != null ? title_intent : "技能");
        if(plevels != null && plevels.size() > 0){
            ddapter = new DevicelevelDetailAdapter(this, plevels);
            lv.setAdapter(ddapter);
        }else{
            // A null list and an empty list both end here: the placeholder layout is shown and the
            // list is hidden.
            nofeed_rl.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void start(Activity ac) {
        // Hands this activity to the base class's start helper; the ac argument is not used.
        super.superStart(this);
    }

    @Override
    public void finish(Activity ac) {
        // Hands this activity to the base class's finish helper; the ac argument is not used.
        super.superFinish(this);
    }
}
