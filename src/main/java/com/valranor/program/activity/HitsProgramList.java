/*
 * Shows a paged list of training programs fetched ten at a time from one of two endpoints, chosen
 * by the "moretype" intent extra. Both the initial call in onCreate and the list's load-more
 * gesture go through getPrograms, which picks getnewProgram or geteditorchoicesProgram by mType.
 * Both requests share the cursor mLastid and the sort key order, and each success callback stores
 * the response's lastid as the next cursor. Clicking the other tab clears the cursor and switches
 * order, so the next response replaces the adapter's list instead of appending to it.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.XListView.IXListViewListener;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.request.ProgramPageSizeRequest;
import com.valranor.program.response.HomeProgramResponse;

import org.apache.http.Header;

public class HitsProgramList extends BaseActivity implements OnClickListener {
    private XListView rdm_xlist;
    private ProgramHubAdapter apa;
    /**
     * Paging cursor sent as lastid. A null or empty value makes the next successful response
     * replace the list; any other value, including the initial "0", makes it append.
     */
    private String mLastid = "0";
    /**
     * Values a caller passes in the "moretype" extra: 10 selects the new-program endpoint and 11
     * the editor-choice endpoint.
     */
    private final int TYPE_NEW_MORE = 10;
    private final int TYPE_HITS_MORE = 11;
    private int mType = TYPE_NEW_MORE;

    private LinearLayout twotabll;
    private TextView twotab_left;
    private TextView twotab_right;
    /**
     * True while the left tab is selected; it starts true to match the initial order "hit".
     */
    private boolean isleftsel = true;
    /**
     * Sort key sent with each request: "hit" for the left tab and "time" for the right.
     */
    private String order = "hit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hits_program_main);
        rdm_xlist = (XListView) findViewById(R.id.rdm_xlist);
        // Only load-more is enabled, which is why onRefresh below does nothing.
        rdm_xlist.setPullLoadEnable(true);
        rdm_xlist.setPullRefreshEnable(false);
        rdm_xlist.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getPrograms();
            }
        });
        apa = new ProgramHubAdapter(this);
        rdm_xlist.setAdapter(apa);
        findViewById(R.id.back).setOnClickListener(this);
        // A value other than 10 or 11 leaves the title unset here and makes getPrograms send no
        // request at all.
        mType = getIntent().getIntExtra("moretype", TYPE_NEW_MORE);
        switch (mType) {
            case TYPE_NEW_MORE:
                ((TextView) findViewById(R.id.title)).setText("最新上架");
                break;
            case TYPE_HITS_MORE:
                ((TextView) findViewById(R.id.title)).setText("推荐训练计划");
                break;
        }
        twotabll = (LinearLayout) findViewById(R.id.twotabll);
        twotabll.setVisibility(View.VISIBLE);
        twotab_left = (TextView) findViewById(R.id.twotab_left);
        twotab_left.setText("最热");
        twotab_right = (TextView) findViewById(R.id.twotab_right);
        twotab_right.setText("最新");
        twotab_left.setOnClickListener(this);
        twotab_right.setOnClickListener(this);

        // First page: mLastid is still "0", so its result goes through addDataList rather than
        // refreshList.
        this.getPrograms();
    }

    /**
     * Sets the title again on each call, then dispatches to the endpoint for mType; with an
     * unknown mType nothing is loaded.
     */
    private void getPrograms() {
        // 按列表类型加载训练计划
        switch (mType) {
            case TYPE_NEW_MORE:
                ((TextView) findViewById(R.id.title)).setText("最新上架");
                this.getnewProgram();
                break;
            case TYPE_HITS_MORE:
                ((TextView) findViewById(R.id.title)).setText("推荐训练计划");
                this.geteditorchoicesProgram();
                break;
        }
    }

    // 获取最新上架
    private void getnewProgram() {
        ProgramPageSizeRequest pr = new ProgramPageSizeRequest();
        pr.access_token = MySharedPreferences.getString("token");
        pr.lastid = this.mLastid;
        // The page size of 10 must stay in step with the ">= 10" check in the callbacks, which
        // decides whether another page may exist.
        pr.pagesize = "10";
        pr.order = this.order;
        // The dialog is dismissed in both onSuccessful and onFailure.
        this.showProgressDialog();
        ApiProvider.Getprogramhubnew(pr,
                new BaseCallback2<HomeProgramResponse>(
                        HomeProgramResponse.class) {
                    @Override
                    public void onSuccessful(int statusCode, Header[] headers,
                                             HomeProgramResponse t) {
                        HitsProgramList.this.dismissProgressDialog();
                        // Both stop calls run on success and on failure, so the list footer does
                        // not stay in its loading state.
                        HitsProgramList.this.rdm_xlist.stopRefresh();
                        HitsProgramList.this.rdm_xlist.stopLoadMore();
                        // A null body or null program list leaves the list, the cursor and the
                        // load-more flag as they were.
                        if (t != null && t.programs != null) {
                            // A full page of 10 means more may follow; a shorter page, for example
                            // 7 items, turns load-more off so the user cannot request past the
                            // end.
                            if (t.programs.size() >= 10) {
                                HitsProgramList.this.rdm_xlist.setPullLoadEnable(true);
                            } else {
                                HitsProgramList.this.rdm_xlist.setPullLoadEnable(false);
                            }
                            // Only a tab switch sets mLastid to "", so only then is the list
                            // replaced.
                            if (HitsProgramList.this.mLastid == null
                                    || HitsProgramList.this.mLastid.equalsIgnoreCase("")) {
                                HitsProgramList.this.apa.refreshList(t.programs);
                            } else {
                                HitsProgramList.this.apa.addDataList(t.programs);
                            }
                            HitsProgramList.this.apa.notifyDataSetChanged();
                            // Takes the cursor from the server so the next load-more continues
                            // after this page; if the server returns null or "" here, the next
                            // page would replace rather than append.
                            HitsProgramList.this.mLastid = t.lastid;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String msg, Throwable error) {
                        HitsProgramList.this.dismissProgressDialog();
                        HitsProgramList.this.rdm_xlist.stopRefresh();
                        HitsProgramList.this.rdm_xlist.stopLoadMore();
                        // mLastid is untouched on failure, so the next load-more asks for the same
                        // page again.
                        ToastInfoLong(getString(R.string.networkiswrong));
                    }
                });

    }

    // 获取编辑推荐
    private void geteditorchoicesProgram() {
        ProgramPageSizeRequest pr = new ProgramPageSizeRequest();
        pr.access_token = MySharedPreferences.getString("token");
        pr.lastid = this.mLastid;
        pr.pagesize = "10";
        pr.order = this.order;
        this.showProgressDialog();
        // Same request fields and response handling as getnewProgram; only the endpoint differs.
        ApiProvider.GeteditorchoicesProgram(pr,
                new BaseCallback2<HomeProgramResponse>(
                        HomeProgramResponse.class) {
                    @Override
                    public void onSuccessful(int statusCode, Header[] headers,
                                             HomeProgramResponse t) {
                        HitsProgramList.this.dismissProgressDialog();
                        HitsProgramList.this.rdm_xlist.stopRefresh();
                        HitsProgramList.this.rdm_xlist.stopLoadMore();
                        if (t != null && t.programs != null) {
                            if (t.programs.size() >= 10) {
                                HitsProgramList.this.rdm_xlist.setPullLoadEnable(true);
                            } else {
                                HitsProgramList.this.rdm_xlist.setPullLoadEnable(false);
                            }
                            if (HitsProgramList.this.mLastid == null
                                    || HitsProgramList.this.mLastid
                                    .equalsIgnoreCase("")) {
                                HitsProgramList.this.apa.refreshList(t.programs);
                            } else {
                                HitsProgramList.this.apa.addDataList(t.programs);
                            }
                            HitsProgramList.this.apa.notifyDataSetChanged();
                            HitsProgramList.this.mLastid = t.lastid;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String msg, Throwable error) {
                        HitsProgramList.this.rdm_xlist.stopRefresh();
                        HitsProgramList.this.rdm_xlist.stopLoadMore();
                        HitsProgramList.this.dismissProgressDialog();
                        ToastInfoLong(getString(R.string.networkiswrong));
                    }
                });

    }

    /**
     * Hands the activity to BaseActivity's superStart; finish below does the same with
     * superFinish.
     */
    @Override
    public void start(Activity ac) {
        super.superStart(ac);
    }

    @Override
    public void finish(Activity ac) {
        super.superFinish(ac);
    }

    /**
     * Back closes the activity; each tab case reloads only when the clicked tab was not already
     * selected, then recolours both tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.twotab_left:
                // Clicking the tab that is already selected skips the reload but still reapplies
                // the colours.
                if (!isleftsel) {
                    // Clearing the cursor makes the request start from an empty lastid and makes
                    // its response replace the current list; order is set before getPrograms so
                    // the request carries the new key.
                    mLastid = "";
                    order = "hit";
                    this.getPrograms();
                }
                twotab_left.setTextColor(Color.WHITE);
                twotab_left.setBackgroundColor(getResources().getColor(
                        R.color.valranor_blue));
                twotab_right.setTextColor(getResources().getColor(
                        R.color.valranor_textcolor));
                twotab_right.setBackgroundColor(getResources().getColor(
                        R.color.valranor_bottomcolor));
                isleftsel = true;
                break;
            case R.id.twotab_right:
                // Mirror of the left tab, switching order to "time" and clearing the cursor only
                // when the left tab was selected.
                if (isleftsel) {
                    mLastid = "";
                    order = "time";
                    this.getPrograms();

                }
                twotab_right.setTextColor(Color.WHITE);
                twotab_right.setBackgroundColor(getResources().getColor(
                        R.color.valranor_blue));
                twotab_left.setTextColor(getResources().getColor(
                        R.color.valranor_textcolor));
                twotab_left.setBackgroundColor(getResources().getColor(
                        R.color.valranor_bottomcolor));
                isleftsel = false;
                break;
        }
    }

}
