/*
 * Shows the signed-in user's own questions in a list that supports pull-to-refresh and load-more.
 * getQuestion asks ApiProvider.Getquestion for pages of 20, using the stored token and a cursor
 * id. An empty cursor fetches the first page and replaces the rows, while a non-empty cursor
 * appends the next page. The lastid from each response is kept in lastid_g for the next load-more.
 * A child screen that returns result code 20 marks one row as responded and sets its comment in
 * place.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.adapter.MyquestionAdapter;
import com.valranor.questioncenter.respone.MyquestionListMainRespone;
import com.valranor.questioncenter.respone.Question;
import com.valranor.timeline.request.TokenRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 项目名称：valranor
 */
public class Myquestion extends BaseActivity {

    /**
     * Cursor from the last successful page. Load-more sends it as lastid, and refresh resets it to
     * "" so the next reply starts again from the first page.
     */
    private String lastid_g;
    private XListView lv;
    private Button back;
    private MyquestionAdapter myadapter;
    /**
     * Rows held by the activity, indexed by the same position that onActivityResult reads from the
     * "po" extra. A first-page load replaces it with the response list, and load-more appends to
     * it.
     */
    private List<Question> user_questions_own_list = new ArrayList<Question>();
    private String trainerid;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.listview_withtabbar);
        back = (Button) this.findViewById(R.id.back);
        lv = (XListView) this.findViewById(R.id.list_lv);
        ((TextView) findViewById(R.id.title)).setText("我的提问");

        myadapter = new MyquestionAdapter(this);
        //请求服务器数据
        getQuestion("");

        // Load-more starts enabled, and each successful response turns it back off when fewer than
        // 20 rows arrive.
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setAdapter(myadapter);

        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor before the request makes the callback take the replace
                // branch instead of appending.
                lastid_g = "";
                getQuestion("");
            }

            @Override
            public void onLoadMore() {
                getQuestion(lastid_g);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * 我的问答列表
     */
    private void getQuestion(final String lastid) {

        // Both callbacks dismiss this dialog. The pagesize of "20" has to match the size check in
        // onSuccessful, which decides whether more pages exist.
        showProgressDialog();
        TokenRequest mReq = new TokenRequest();
        mReq.access_token = MySharedPreferences.getString("token");
        mReq.pagesize = "20";
        mReq.lastid = lastid;
        ApiProvider.Getquestion(mReq, new BaseCallback2<MyquestionListMainRespone>(
                MyquestionListMainRespone.class) {
            @Override
            public void onSuccessful(int statusCode, Header[] headers, MyquestionListMainRespone t) {
                lv.stopLoadMore();
                lv.stopRefresh();
                dismissProgressDialog();
                if (t != null) {
                    // The server's timeout values are multiplied by 60 before they are stored, so
                    // a taketimeout of 5 is saved as 300.
                    MySharedPreferences.putInt("taketimeout", t.taketimeout * 60);
                    MySharedPreferences.putInt("closetimeout", t.closetimeout * 60);
                    // A short page ends paging: 19 rows disables load-more, and exactly 20 keeps
                    // it enabled even when the following page comes back empty.
                    if (t.questions.size() < 20) {
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setPullLoadEnable(true);
                    }
                    // A null or empty cursor means an initial load or a refresh, so both the local
                    // list and the adapter are replaced. Otherwise the page is appended to both,
                    // which keeps positions aligned for onActivityResult.
                    if (lastid != null && !lastid.equalsIgnoreCase("")) {
                        user_questions_own_list.addAll(t.questions);
                        myadapter.addList(t.questions);
                        myadapter.notifyDataSetChanged();
                    } else {
                        user_questions_own_list = t.questions;
                        myadapter.freshList(t.questions, "own");
                        myadapter.notifyDataSetChanged();
                    }
                    // The new cursor is saved only after a non-null response, so a failed
                    // load-more can be retried with the same id.
                    lastid_g = t.lastid;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                lv.stopRefresh();
                lv.stopLoadMore();
                dismissProgressDialog();
                ToastInfoLong(getString(R.string.networkiswrong));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 changes anything. Because "po" defaults to -1 when it is absent, a
        // reply without a position is ignored.
        if (resultCode == 20) {
            int po = data.getIntExtra("po", -1);
            String comment = data.getStringExtra("comment");
            if (po >= 0 && myadapter != null) {
                user_questions_own_list.get(po).isresponse = true;
                user_questions_own_list.get(po).usercomment = comment;
                myadapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * start and finish both route through BaseActivity's superStart/superFinish with this
     * activity.
     */
    @Override
    public void start(Activity ac) {
        superStart(this);
    }

    @Override
    public void finish(Activity ac) {
        superFinish(this);
    }
}
