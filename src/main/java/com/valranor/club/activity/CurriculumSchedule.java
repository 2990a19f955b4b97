/*
 * Shows one list screen that runs in three modes picked by the "from" intent extra: online club
 * users, a coach request, or a weekly course schedule with seven day tabs. onCreate reads the
 * intent, binds the views, and then calls setValue, which highlights today's tab and starts the
 * request for the chosen mode. In schedule mode the response is sorted by day and start time into
 * courses. getDaylist then copies one day's entries into daylist, and a new CourseAdapter displays
 * that list. Tapping a day tab filters daylist again, swaps in a new adapter and recolors the tabs
 * so only the tapped one is highlighted.
 */
package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.adapter.ClubOnLineAdapter;
import com.valranor.club.adapter.ClubTrainerAdapter;
import com.valranor.club.adapter.CourseAdapter;
import com.valranor.club.request.ClubCoachRequest;
import com.valranor.club.request.ClubGetOnlineRequest;
import com.valranor.club.request.ClubRequest;
import com.valranor.club.response.ClubeOnlineRespone;
import com.valranor.club.response.CoachInfoRespone;
import com.valranor.club.response.CourseRespone;
import com.valranor.club.response.Week;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements OnClickListener so that one onClick handles all seven day tabs registered in
 * initView.
 */
public class CurriculumSchedule extends BaseActivity implements View.OnClickListener{

    private Button back;
    private XListView listview;
    private TextView title;

    /**
     * Selects the mode in setValue: "left", "center" or "right", compared ignoring case; any other
     * value loads nothing.
     */
    private String from;
    /**
     * Club id from the intent, sent as clubid for the online user request and as authorid for the
     * coach request; the course request takes its id from the application instead.
     */
    private String clubid;
    private String clubname;
    
    private ClubOnLineAdapter onlineadapter;
    private ClubTrainerAdapter traineradapter;
    private CourseAdapter courseadapter;
    private TextView mon;
    private TextView tue;
    private TextView wed;
    private TextView thu;
    private TextView fri;
    private TextView sar;
    private TextView sun;
    /**
     * Day index from DateUtil.getWeek, set in setValue; 0 selects the Sunday tab and 1 to 6 select
     * Monday to Saturday, and getClubCourse reuses it to pick the first day shown.
     */
    private int da;
    /**
     * Full schedule after ascSort; it stays null until a successful course response, so getDaylist
     * changes nothing before then.
     */
    private List<Week> courses;
    /**
     * A single list instance that getDaylist clears and refills; each CourseAdapter created here
     * is given this same instance.
     */
    private List<Week> daylist = new ArrayList<Week>();
    private LinearLayout week_ll;
    private String lsweek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_only);
        // getIntentData and initView must run before setValue, which reads from, clubname and the
        // day tab views.
        getIntentData();//获取intent数据
        initView();//View 初始化工作
        setValue();//View赋值操作
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    public void getIntentData(){
        Intent it = getIntent();
        clubid = it.getStringExtra("clubid");
        from = it.getStringExtra("from");
        clubname = it.getStringExtra("clubname");
    }
    
    public void setValue(){
        Date date = new Date();
        // Kept in a field because the course response arrives later and uses it to choose the day
        // shown first.
        da = DateUtil.getWeek(date);
        // Only highlights today's tab; the others keep their layout color until a tab is tapped. A
        // value outside 0 to 6 highlights none.
        switch (da) {
        case 0:
            sun.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            break;
        case 1:
            mon.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            break;
        case 2:
            tue.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            break;
        case 3: 
            wed.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            break;
        case 4:
            thu.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            break;
        case 5:
            fri.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            break;
        case 6:
            sar.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            break;
        default:;
        }
        // A missing or empty club name falls back to the fixed title.
        if(clubname != null && !clubname.equalsIgnoreCase("")){
            title.setText(clubname);
        }else{
            title.setText("课程");
        }
        // Only schedule mode keeps the day tab bar; the two list modes hide it, so the tab clicks
        // in onClick can only happen in schedule mode.
        if(from.equalsIgnoreCase("left")){
            week_ll.setVisibility(View.GONE);
            getOnlineList();
        }else if(from.equalsIgnoreCase("center")){
            week_ll.setVisibility(View.GONE);
            getCoachinfo();
        }else if(from.equalsIgnoreCase("right")){
            getClubCourse();
            // The schedule is fetched once for the screen, so pull refresh and pull loading are
            // turned off.
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(false);
        }
    }
    
    public void initView(){
        back = (Button) findViewById(R.id.list_back);
        listview = (XListView) findViewById(R.id.list_lv);
        title = (TextView) findViewById(R.id.list_title);
        mon = (TextView) findViewById(R.id.monday);
        tue = (TextView) findViewById(R.id.tuesday);
        wed = (TextView) findViewById(R.id.wedensday);
        thu = (TextView) findViewById(R.id.thusday);
        fri = (TextView) findViewById(R.id.friday);
        sar = (TextView) findViewById(R.id.sarday);
        sun = (TextView) findViewById(R.id.sunday);
        week_ll = (LinearLayout) findViewById(R.id.week_ll);
        
        mon.setOnClickListener(this);
        tue.setOnClickListener(this);
        wed.setOnClickListener(this);
        thu.setOnClickListener(this);
        fri.setOnClickListener(this);
        sar.setOnClickListener(this);
        sun.setOnClickListener(this);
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
    //获取在线用户列表
    public void getOnlineList(){
        // The dialog is dismissed in both callbacks, so it closes on success and on failure.
        showProgressDialog();
        ClubGetOnlineRequest req = new ClubGetOnlineRequest();
        req.access_token = MySharedPreferences.getString("token");
        req.clubid = clubid;
        req.lastid = "";
        // Requests only the first page: 20 users with empty lastid and sinceid, and no later page
        // is requested here.
        req.pagesize = "20";
        req.sinceid = "";
        ApiProvider.GetOnlineList(req, new BaseCallback2<ClubeOnlineRespone>(ClubeOnlineRespone.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                dismissProgressDialog();
                ToastInfoShort(getString(R.string.networkiswrong));
            }

            @Override
            public void onSuccessful(int statusCode, Header[] headers, ClubeOnlineRespone t) {
                dismissProgressDialog();
                // A non-empty user list replaces the adapter, an empty one shows the server's
                // error_reason as a toast, and a null response does nothing.
                if(t != null && t.users.size() != 0){
                    onlineadapter = new ClubOnLineAdapter(CurriculumSchedule.this , t.users);
                    listview.setAdapter(onlineadapter);
                }else if(t != null){
                    CurriculumSchedule.ToastInfoShort(t.error_reason);
                }
            }
        });
    }
    // 教练信息
    public void getCoachinfo() {
        // Sends the intent club id as authorid, together with the stored token.
        ClubCoachRequest req = new ClubCoachRequest();
        req.access_token = MySharedPreferences.getString("token");
        req.authorid = clubid;
        ApiProvider.GetCoachInfo(req, new BaseCallback2<CoachInfoRespone>(CoachInfoRespone.class) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {

            }

            @Override
            public void onSuccessful(int statusCode, Header[] headers, CoachInfoRespone t) {

            }
        });
    }
    //课程接口
    public void getClubCourse(){
        // Unlike getOnlineList, no progress dialog is shown for this request.
        ClubRequest req = new ClubRequest();
        req.access_token = MySharedPreferences.getString("token");
        // The club id comes from the application object, not from the intent extra held in clubid.
        req.clubid = ((ValranorApplication)getApplicationContext()).getClubid();
        ApiProvider.GetCourse(req, new BaseCallback2<CourseRespone>(CourseRespone.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                ToastInfoShort(getString(R.string.networkiswrong));
                
            }

            @Override
            public void onSuccessful(int statusCode, Header[] headers, CourseRespone t) {
                // The list is built only when a schedule came back with no error_code; otherwise
                // the list stays empty and no message is shown.
                if(t.schecdule != null && t.error_code == null){
                    // Sorting first keeps each day's entries in start time order, because
                    // getDaylist copies them in list order.
                    courses = ascSort(t.schecdule);
                    // da uses 0 for Sunday; the Sunday tab's lessons are week 7.
                    getDaylist(da == 0 ? 7 : da);
                    courseadapter = new CourseAdapter(CurriculumSchedule.this , daylist);
                    listview.setAdapter(courseadapter);
                }
            }
        });
    }
    /**
     * 排序算法
     * @param param
     * @return List<Week>
     */
    public List<Week> ascSort(List<Week> param){
        // Bubble sort in place: each pass i walks from the end down to i and swaps neighbours when
        // the later one has a smaller week, or the same week and a smaller starttime, so the
        // smallest remaining entry settles at i. Example with weeks 3, 1, 2: pass 0 moves 1 ahead
        // of 3, giving 1, 3, 2, and pass 1 moves 2 ahead of 3, giving 1, 2, 3. The argument list
        // itself is reordered and returned. Entries equal on both keys keep their order, and a
        // week or starttime that is not an integer throws NumberFormatException.
        for (int i = 0; i < param.size(); i++) {
            for (int j = param.size() -1 ; j > i; j--) {
                if(Integer.parseInt(param.get(j).week) < Integer.parseInt(param.get(j-1).week)){
                    Week info = param.get(j);
                    param.set(j, param.get(j-1));
                    param.set(j-1, info);
                }else if(Integer.parseInt(param.get(j).week) == Integer.parseInt(param.get(j-1).week)){
                    if(Integer.parseInt(param.get(j).starttime) < Integer.parseInt(param.get(j-1).starttime)){
                        Week info = param.get(j);
                        param.set(j, param.get(j-1));
                        param.set(j-1, info);
                    }
                }
            }
        }
        return param;
    }
    //Onclick 事件处理
    @Override
    public void onClick(View v) {
        // Each case shows one day, Monday as 1 through Sunday as 7, and builds a fresh adapter
        // over the refilled daylist. It then colors the tapped tab with the valranor_yellow
        // resource and the other six with the fixed hex color, which clears the highlight left by
        // setValue or by an earlier tap.
        switch (v.getId()) {
        case R.id.monday:
            getDaylist(1);
            courseadapter = new CourseAdapter(this , daylist);
            listview.setAdapter(courseadapter);
            mon.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            tue.setBackgroundColor(Color.parseColor("#3EC978"));
            wed.setBackgroundColor(Color.parseColor("#3EC978"));
            thu.setBackgroundColor(Color.parseColor("#3EC978"));
            fri.setBackgroundColor(Color.parseColor("#3EC978"));
            sar.setBackgroundColor(Color.parseColor("#3EC978"));
            sun.setBackgroundColor(Color.parseColor("#3EC978"));
            break;
        case R.id.tuesday:
            getDaylist(2);
            courseadapter = new CourseAdapter(this , daylist);
            listview.setAdapter(courseadapter);
            mon.setBackgroundColor(Color.parseColor("#3EC978"));
            tue.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            wed.setBackgroundColor(Color.parseColor("#3EC978"));
            thu.setBackgroundColor(Color.parseColor("#3EC978"));
            fri.setBackgroundColor(Color.parseColor("#3EC978"));
            sar.setBackgroundColor(Color.parseColor("#3EC978"));
            sun.setBackgroundColor(Color.parseColor("#3EC978"));
            break;
        case R.id.wedensday:
            getDaylist(3);
            courseadapter = new CourseAdapter(this , daylist);
            listview.setAdapter(courseadapter);
            mon.setBackgroundColor(Color.parseColor("#3EC978"));
            tue.setBackgroundColor(Color.parseColor("#3EC978"));
            wed.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            thu.setBackgroundColor(Color.parseColor("#3EC978"));
            fri.setBackgroundColor(Color.parseColor("#3EC978"));
            sar.setBackgroundColor(Color.parseColor("#3EC978"));
            sun.setBackgroundColor(Color.parseColor("#3EC978"));
            break;
        case R.id.thusday:
            getDaylist(4);
            courseadapter = new CourseAdapter(this , daylist);
            listview.setAdapter(courseadapter);
            mon.setBackgroundColor(Color.parseColor("#3EC978"));
            tue.setBackgroundColor(Color.parseColor("#3EC978"));
            wed.setBackgroundColor(Color.parseColor("#3EC978"));
            thu.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            fri.setBackgroundColor(Color.parseColor("#3EC978"));
            sar.setBackgroundColor(Color.parseColor("#3EC978"));
            sun.setBackgroundColor(Color.parseColor("#3EC978"));
            break;
        case R.id.friday:
            getDaylist(5);
            courseadapter = new CourseAdapter(this , daylist);
            listview.setAdapter(courseadapter);
            mon.setBackgroundColor(Color.parseColor("#3EC978"));
            tue.setBackgroundColor(Color.parseColor("#3EC978"));
            wed.setBackgroundColor(Color.parseColor("#3EC978"));
            thu.setBackgroundColor(Color.parseColor("#3EC978"));
            fri.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            sar.setBackgroundColor(Color.parseColor("#3EC978"));
            sun.setBackgroundColor(Color.parseColor("#3EC978"));
            break;
        case R.id.sarday:
            getDaylist(6);
            courseadapter = new CourseAdapter(this , daylist);
            listview.setAdapter(courseadapter);
            mon.setBackgroundColor(Color.parseColor("#3EC978"));
            tue.setBackgroundColor(Color.parseColor("#3EC978"));
            wed.setBackgroundColor(Color.parseColor("#3EC978"));
            thu.setBackgroundColor(Color.parseColor("#3EC978"));
            fri.setBackgroundColor(Color.parseColor("#3EC978"));
            sar.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            sun.setBackgroundColor(Color.parseColor("#3EC978"));
            break;
        case R.id.sunday:
            // Sunday is 7 here, the same value getClubCourse maps from da 0.
            getDaylist(7);
            courseadapter = new CourseAdapter(this , daylist);
            listview.setAdapter(courseadapter);
            mon.setBackgroundColor(Color.parseColor("#3EC978"));
            tue.setBackgroundColor(Color.parseColor("#3EC978"));
            wed.setBackgroundColor(Color.parseColor("#3EC978"));
            thu.setBackgroundColor(Color.parseColor("#3EC978"));
            fri.setBackgroundColor(Color.parseColor("#3EC978"));
            sar.setBackgroundColor(Color.parseColor("#3EC978"));
            sun.setBackgroundColor(getResources().getColor(R.color.valranor_yellow));
            break;
        default:;
        }
    }
    /**
     * Rebuilds daylist from courses for one day. The match is a substring test on the week text,
     * not equality, so an entry is included whenever its week string contains the day's digit
     * anywhere. If courses is still null, daylist is left unchanged.
     */
    public void getDaylist(int week){ 
        if(daylist != null && courses != null){//只针对代码的鲁棒性
            if(daylist.size() != 0){
                // Clearing in place keeps the same list object that the adapters were given.
                daylist.clear();
            }
            for (int i = 0; i < courses.size(); i++) {
                if(courses.get(i).week.contains(String.valueOf(week))){
                    daylist.add(courses.get(i));
                }
            }
        }
    }
}
