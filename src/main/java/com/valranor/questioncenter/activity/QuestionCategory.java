/*
 * Lists public questions filtered by a tag that the user picks from a popup. The "questiontag"
 * extra is a comma-separated string that is split into the choices shown in a list inside the
 * popup, which opens when the title is tapped. Picking a choice sets the title and currentTag,
 * clears the cursor and reloads the first page. Getquestionlist_user fetches pages of 20 from
 * ApiProvider.Getrecommendquestionlist and sorts each page newest-first by editortime. Each page
 * then replaces or is appended to the adapter, with lastid_g as the cursor.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.makeprogram.adapter.ChoosePurposeAdapter;
import com.valranor.questioncenter.adapter.Myquestion_center_Adapter;
import com.valranor.questioncenter.respone.MyquestionListMainRespone;
import com.valranor.questioncenter.respone.Question;
import com.valranor.timeline.request.TokenRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 项目名称：valranor
 * 类描述：提问分类
 */
public class QuestionCategory extends BaseActivity implements View.OnClickListener {
    /**
     * Text shown in the title bar. It starts as "全部" and becomes the chosen tag after a popup
     * pick.
     */
    private String title = "全部";
    private String questiontags;
    /**
     * Tag passed with every request. It stays null until a choice is made, so the initial load and
     * any earlier refreshes pass a null tag.
     */
    private String currentTag;
    private String[] titletags;
    private XListView lv;
    private Button back;
    private Myquestion_center_Adapter mycenteradapter;
    /**
     * Cursor from the last successful response. It is reset to "" on refresh and on a tag change
     * so that the next reply replaces the rows.
     */
    private String lastid_g;
    private ChoosePurposeAdapter arrayadapter;
    private MyPopupwindow mypop;
    private View contentview;
    private ZishiyingHeightListView zdylv;
    private RelativeLayout parent_rl;
    /**
     * Pattern that editortime must match for sort to order two questions, year-month-day then
     * 24-hour time with seconds.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_withtabbar);
        questiontags = getIntent().getStringExtra("questiontag");
        // Splitting on commas turns "a,b" into two choices, and popup row positions index directly
        // into this array.
        titletags = questiontags.split(",");
        arrayadapter = new ChoosePurposeAdapter(this, titletags);
        back = (Button) this.findViewById(R.id.back);
        lv = (XListView) this.findViewById(R.id.list_lv);
        parent_rl = (RelativeLayout) findViewById(R.id.parent_rl);
        mycenteradapter = new Myquestion_center_Adapter(this);
        mycenteradapter.showMore(true);
        findViewById(R.id.open_list).setVisibility(View.VISIBLE);
        findViewById(R.id.title).setOnClickListener(this);
        setTitle(title);
        // The popup's content is inflated once here and reused. The popup window itself is built
        // on the first title tap in onClick.
        contentview = LayoutInflater.from(this).inflate(R.layout.questioncategory_pop, null);
        zdylv = (ZishiyingHeightListView) contentview.findViewById(R.id.zsylv);
        zdylv.setAdapter(arrayadapter);

        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setDivider(null);
        lv.setAdapter(mycenteradapter);
        //最新公共问题列表
        Getquestionlist_user("", currentTag);

        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lastid_g = "";
                Getquestionlist_user("", currentTag);
            }

            @Override
            public void onLoadMore() {
                Getquestionlist_user(lastid_g, currentTag);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        zdylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the cursor makes the reply for the new tag replace the rows instead of
                // appending to results from the previous tag.
                lastid_g = "";
                title = titletags[position];
                currentTag = titletags[position];
                setTitle(title);
                // mypop is already built here, because the choice list is only reachable through
                // the popup that onClick creates.
                mypop.dismiss();
                Getquestionlist_user("", currentTag);
            }
        });

    }


    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * 获取最新公共问题列表
     */
    public void Getquestionlist_user(final String lastid, String tag) {
        // The dialog is dismissed in both callbacks. The pagesize of "20" matches the size test in
        // onSuccessful that turns load-more off.
        showProgressDialog();
        TokenRequest req = new TokenRequest();
        req.access_token = MySharedPreferences.getString("token");
        req.lastid = lastid;
        req.pagesize = "20";
        req.tag = tag;
        ApiProvider.Getrecommendquestionlist(req, new BaseCallback2<MyquestionListMainRespone>(MyquestionListMainRespone.class) {

            @Override
            public void onSuccessful(int statusCode, Header[] headers, MyquestionListMainRespone t) {
                lv.stopLoadMore();
                lv.stopRefresh();
                dismissProgressDialog();
                if (t != null) {
                    // With fewer than 20 questions load-more is disabled, and with exactly 20 it
                    // stays enabled.
                    if (t.questions.size() < 20) {
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setPullLoadEnable(true);
                    }
                    // Each page is sorted on its own before it is added, so on load-more the new
                    // rows follow the earlier ones rather than being merged by time.
                    sort(t.questions);
                    if (lastid != null && !lastid.equalsIgnoreCase("")) {
                        mycenteradapter.addList(t.questions);
                        mycenteradapter.notifyDataSetChanged();
                    } else {
                        // A first-page load reattaches the adapter and calls showMore(false)
                        // before handing over the replacement list.
                        lv.setAdapter(mycenteradapter);
                        mycenteradapter.showMore(false);
                        mycenteradapter.freshList(t.questions);
                        mycenteradapter.notifyDataSetChanged();
                    }
                    lastid_g = t.lastid;
                }
            }

            // A failure only stops the indicators and dismisses the dialog. No message is shown,
            // and lastid_g and the rows stay as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String msg, Throwable error) {
                dismissProgressDialog();
                lv.stopLoadMore();
                lv.stopRefresh();
            }
        });
    }


    /**
     * 排序
     */
    public void sort(List<Question> list) {
        // Sorts in place with a comparator that parses both editortime strings. If either one
        // fails to parse, the comparator returns 0 and treats the two questions as equal.
        Collections.sort(list, new Comparator<Question>() {

            @Override
            public int compare(Question lhs, Question rhs) {
                Date lbegin = null;
                Date rbegin = null;
                try {
                    lbegin = sdf.parse(lhs.editortime);
                    rbegin = sdf.parse(rhs.editortime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (lbegin != null && rbegin != null) {
                    // The arguments are swapped so that later times sort first. For example,
                    // editortimes at 12:00 and 10:00 on the same day leave the 12:00 question at
                    // the top.
                    return Long.compare(rbegin.getTime(), lbegin.getTime());
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public void start(Activity ac) {
        superStart(this);
    }

    @Override
    public void finish(Activity ac) {
        superFinish(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                // The popup is created lazily with full-size layout params and reused on later
                // taps.
                if (mypop == null) {
                    mypop = new MyPopupwindow(this, contentview, R.anim.job_in,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, "", false);
                }
                mypop.showDown(findViewById(R.id.title), this);
                break;
            // Opens the user's own question list with request code 10.
            case R.id.myqueston_rl:
                Intent it_ask = new Intent(this, Myquestion.class);
                startActivityForResult(it_ask, 10);
                break;
            default:
                break;
        }
    }
}
