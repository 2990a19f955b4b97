/*
 * Shows a trainer's earnings header and a paged list of that trainer's programs, and opens detail
 * screens from taps. onCreate picks the trainer id and builds the list with its header, then calls
 * getCoathFile. When that succeeds, it fills the header, turns on pull-to-refresh and chains
 * getCoachPrograms("") for the first page. Load-more passes the saved lastid_g cursor, and refresh
 * clears the cursor and repeats the whole chain. The programs list must stay in step with the
 * adapter, because item taps read it by row index.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.Trainner;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.makeprogram.activity.Mp_MakeProgramList;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.adapter.HomeProgramAdapter;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.program.response.Program;
import com.valranor.questioncenter.activity.MyquestionDetail;
import com.valranor.questioncenter.request.TrainerStudentRequest;
import com.valranor.timeline.activity.Coach_student;
import com.valranor.timeline.request.TokenRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Coach_Programs extends BaseActivity {

    /**
     * Holds the rows the adapter shows, in the same order; taps index into it at position minus 2,
     * and a first-page load clears it.
     */
    private List<Program> programs = new ArrayList<Program>();

    private Button back;

    private Trainner trainner;
    private TextView message_title;

    private TextView header_total_point_tv;
    private TextView header_todaypoint_tv;

    private TextView header_totalincome_tv;
    private TextView header_pay_tv;
    private TextView header_monthincome_tv;
    private TextView header_lastmonthincome_tv;

    private TextView header_today_tv;
    private TextView header_yestoday_tv;

    private ImageView detail;

    private RelativeLayout makeprogram_rl;

    private String point_num;

    private String detailurl;

    private String trainerid;

    /**
     * Paging cursor taken from the last program response; an empty value means the next load is
     * treated as the first page.
     */
    private String lastid_g;

    private XListView lv;

    private View headerview;

    private HomeProgramAdapter ca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview_withtabbar);

        Intent it = getIntent();
        // The id comes from the intent extra when one is given; otherwise the signed-in user's
        // saved id is used.
        if (it.getStringExtra("trainerid") != null) {
            trainerid = it.getStringExtra("trainerid");
        } else {
            trainerid = MySharedPreferences.getString("userid");
        }
        message_title = (TextView) findViewById(R.id.title);
        back = (Button) findViewById(R.id.back);
        back.setVisibility(View.GONE);

        lv = (XListView) findViewById(R.id.list_lv);
        ca = new HomeProgramAdapter(this);
        ca.setHideAlertBnt(true);
        headerview = LayoutInflater.from(this).inflate(R.layout.coach_student_header,null);
        header_total_point_tv = (TextView)headerview.findViewById(R.id.header_total_point_tv);
        header_todaypoint_tv = (TextView)headerview.findViewById(R.id.header_todaypoint_tv);
        detail = (ImageView) headerview.findViewById(R.id.detail);

        makeprogram_rl = (RelativeLayout) headerview.findViewById(R.id.makeprogram_rl);
        makeprogram_rl.setVisibility(View.VISIBLE);

        header_today_tv = (TextView)headerview.findViewById(R.id.header_today_tv);
        header_yestoday_tv = (TextView)headerview.findViewById(R.id.header_yestoday_tv);

        header_totalincome_tv = (TextView)headerview.findViewById(R.id.header_totalincome_tv);
        header_pay_tv = (TextView)headerview.findViewById(R.id.header_pay_tv);
        header_monthincome_tv = (TextView)headerview.findViewById(R.id.header_monthincome_tv);
        header_lastmonthincome_tv = (TextView)headerview.findViewById(R.id.header_lastmonthincome_tv);

        // The header view is added before setAdapter, so list positions 0 and 1 come before the
        // first program row.
        lv.addHeaderView(headerview);
        lv.setAdapter(ca);
        lv.setDivider(null);
        // Both pull gestures stay off until header data arrives; getCoathFile turns refresh on and
        // getCoachPrograms decides about load-more.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        lv.removeFooter();
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the cursor and reloads the header first, and the header's success
                // path then reloads page one.
                lastid_g = "";
                getCoathFile(trainerid);
            }

            @Override
            public void onLoadMore() {
                getCoachPrograms(lastid_g);
            }
        });

        makeprogram_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Coach_Programs.this,Mp_MakeProgramList.class);
                startActivity(it);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // positions 0 and 1 are the list's header rows
                if(position<=1){
                    // trainner stays null until the header request succeeds, so header taps before
                    // that do nothing.
                    if(trainner!=null){
                        Intent it_earndetatil = new Intent(Coach_Programs.this,Coach_student.class);
                        it_earndetatil.putExtra("trainner",trainner);
                        it_earndetatil.putExtra("from","earn");
                        startActivity(it_earndetatil);
                    }
                }else {
                    Intent intent = new Intent(Coach_Programs.this, ProgramDetail.class);
                    intent.putExtra("trainnerid", trainerid);
                    // Rows after the two headers map to programs shifted by 2; for example,
                    // position 2 opens programs.get(0) and position 5 opens programs.get(3).
                    intent.putExtra("program", (Serializable) programs.get(position - 2));
                    startActivity(intent);
                }
            }
        });

        message_title.setText("上架的任务包");
        getCoathFile(trainerid);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The info page opens only when the header response gave a non-empty infosite URL.
                if (detailurl != null && !detailurl.equalsIgnoreCase("")) {
                    Intent it = new Intent(Coach_Programs.this, FaqDetail.class);
                    it.putExtra("url", detailurl);
                    startActivity(it);
                }
            }
        });
    }

    @Override
    public void start(Activity activity) {
        super.superStart(this);
    }

    @Override
    public void finish(Activity activity) {
        super.superFinish(this);
    }

    /**
     * Requests up to 20 programs after the given cursor. An empty lastid replaces the list, and
     * any other value appends to it.
     */
    private void getCoachPrograms(final String lastid) {
        showProgressDialog();
        TrainerStudentRequest mReq = new TrainerStudentRequest();
        mReq.access_token = MySharedPreferences.getString("token");
        mReq.lastid = lastid;
        mReq.trainerid = trainerid;
        // This page size must match the 20 used below to detect the last page.
        mReq.pagesize = "20";

        ApiProvider.Coath_programs(mReq, new BaseCallback2<HomeProgramsResponse>(
                HomeProgramsResponse.class) {

            @Override
            public void onSuccessful(int statusCode, Header[] headers,
                                     HomeProgramsResponse response) {
                dismissProgressDialog();
                lv.stopRefresh();
                lv.stopLoadMore();
                // A response counts as a success only when error_code is null; a non-null error
                // shows error_reason instead.
                if (response != null && response.error_code == null) {

                    // On a first-page load, the old rows are dropped before the new ones are
                    // added, so refresh does not duplicate entries.
                    if (lastid.equalsIgnoreCase("")) {
                        programs.clear();
                    }
                    programs.addAll(response.programs);
                    // A short page means nothing is left: 13 results turn load-more off, while
                    // exactly 20 leave it on for another request.
                    if (response.programs.size() < 20) {
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setPullLoadEnable(true);
                    }
                    // The adapter gets the same first-page or append treatment as programs, so the
                    // two lists keep matching indices.
                    if (lastid.equalsIgnoreCase("")) {
                        ca.freshList(response.programs);
                    } else {
                        ca.addList(response.programs);
                    }
                    ca.notifyDataSetChanged();
                } else if (response != null) {
                    ToastInfoShort(response.error_reason);
                }
                // The cursor is updated from any non-null response, including one that carries an
                // error code.
                if (response != null) {
                    lastid_g = response.lastid;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String msg, Throwable error) {
                dismissProgressDialog();
                lv.stopRefresh();
                lv.stopLoadMore();
                // On network failure the cursor and list are left as they were, so the next
                // load-more asks for the same page again.
                ToastInfoLong(getString(R.string.networkiswrong));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 99 is handled; the returned intent is
        // redirected to MyquestionDetail and started with request code 0.
        if(requestCode == 99 && resultCode == RESULT_OK){
            data.setClass(Coach_Programs.this,MyquestionDetail.class);
            startActivityForResult(data,0);
        }
    }

    /**
     * Fetches the trainer profile using the saved token and saved location strings. Program
     * loading depends on this call, because only its success path requests the first page.
     */
    private void getCoathFile(String trainerid) {

        TokenRequest req = new TokenRequest();
        req.access_token = MySharedPreferences.getString("token");
        req.trainerid = trainerid;
        req.poilong = MySharedPreferences.getString("poilong");
        req.poilat = MySharedPreferences.getString("poilat");

        ApiProvider.Coath_detail(req, new BaseCallback2<Trainner>(Trainner.class) {
            @Override
            public void onSuccessful(int statusCode, Header[] headers,
                                     Trainner response) {
                lv.stopRefresh();
                lv.stopLoadMore();

                if (response != null && response.error_code == null) {
                    trainner =response;
                    // This method shows no progress dialog of its own; the dismiss here only
                    // clears one that is already open.
                    dismissProgressDialog();
                    // Concatenating with an empty string turns these two values into text for
                    // setText.
                    header_today_tv.setText(response.todayincoming+"");
                    header_yestoday_tv.setText(response.yestodayincoming+"");
                    header_total_point_tv.setText(response.trainingpoint);
                    header_todaypoint_tv.setText(response.todaypoint);
                    header_totalincome_tv.setText(response.totalincoming);
                    header_pay_tv.setText(response.totalpayment);
                    header_monthincome_tv.setText(response.thismonthincoming);
                    header_lastmonthincome_tv.setText(response.lastmonthincoming);
                    // Load-more stays off until getCoachPrograms sees whether the first page was
                    // full.
                    lv.setPullLoadEnable(false);
                    lv.setPullRefreshEnable(true);
                    detailurl = response.infosite;
                    // Programs are requested only after the header succeeds, so a header error
                    // leaves the list without new data.
                    getCoachPrograms("");
                } else {
                    // An error response shows a fixed message and does not request programs.
                    ToastInfoShort("当前网络不稳定！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                // The refresh indicators are stopped here as well, so a failed pull-to-refresh
                // does not keep spinning.
                lv.stopRefresh();
                lv.stopLoadMore();
                ToastInfoShort(getString(R.string.networkiswrong));
            }


        });
    }

}
