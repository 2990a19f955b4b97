/*
 * Collects the results of a training task and hands them back to the calling activity with
 * setResult and finish. Task type "1" gets an editable list of sets, each with a rep count and a
 * weight, and a kilogram/pound switch. Any other type gets a single minutes field. In set mode,
 * vList and the rows in itim_itemcontainer are kept in the same order. Each row's delete-icon tag
 * holds its current index, and the watchers and the click handler use it. checkData fills the
 * shared aggregate fields, which submitTraining, submitResult and onBackPressed then read.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.CustomSwitch;
import com.valranor.program.response.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 输入训练信息
 */
public class InputTrainingInfo extends BaseActivity implements View.OnClickListener, CustomSwitch.OnChangedListener{
	public static final int INPUT_TRAINING_INFO = 100001;
	private CustomSwitch weight_switch;
	private TextView iai_weightunit;
	private FrameLayout itim_type;
	
	private EditText timeEdit;
	
	private View itim_add_line;
	private LinearLayout itim_itemcontainer;
	/**
	 * Caps the set list at 20 rows; once it is full, addItem returns without adding anything.
	 */
	private final int MAXLINE = 20;
	/**
	 * Position i in this list is also child i of itim_itemcontainer, so deleteitem can remove both
	 * by the same index.
	 */
	private List<InputItem> vList;
	
	private Task mtask;
	private String jobid, programid;
	
	/**
	 * True only for task type "1". In that mode vList and the switch views exist and timeEdit
	 * stays null; in the other mode it is the reverse.
	 */
	boolean isAner = false;
	
	/**
	 * Filled by checkData and read afterwards by submitTraining, submitResult and onBackPressed.
	 */
	int totalcount = 0, maxcount = 0, nullitemcount = 0;
	float totalWeight = 0, maxweight = 0;
	
	/**
	 * Mirrors weight_switch: it starts true to match setChecked(true), and true means kilograms.
	 */
	private boolean isKG = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_training_info_main);
		
		itim_type = (FrameLayout) findViewById(R.id.itim_type);
		
		// The caller must supply "mtask", because task_type is read right away.
		mtask = (Task) getIntent().getSerializableExtra("mtask");
		jobid = getIntent().getStringExtra("mJobid");
		programid = getIntent().getStringExtra("mProgramid");
		
		// Only the exact string "1" selects the set-list form; any other type value gets the
		// duration form.
		if (mtask.task_type.equals("1")) {
			isAner = true;
			
			LayoutInflater.from(this).inflate(R.layout.input_aner_info, itim_type);
			iai_weightunit = (TextView) findViewById(R.id.iai_weightunit);
			weight_switch = (CustomSwitch)findViewById(R.id.weight_switch);
			weight_switch.setChecked(true);
			weight_switch.setOnChangedListener(this);
			initAner();
		}else {
			LayoutInflater.from(this).inflate(R.layout.input_er_info, itim_type);
			initEr();
		}
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_program_progress_details).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_program_progress_details)).setText("提交成绩");
	}
	
	private void initEr() {
		timeEdit = (EditText)findViewById(R.id.iei_ed_time);
		timeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clamps minutes to 1–120: "150" is rewritten to "120" and "0" is cleared. The
				// rewritten text passes both checks when the watcher fires again, so it does not
				// loop.
				if (StringUtil.getIntFromString(s.toString())>120) {
					timeEdit.setText("120");
					// setText moves the cursor, so this puts it back at the end of the text.
					timeEdit.setSelection(timeEdit.getText().length());
				}else if (!s.toString().equals("")) {
					if (StringUtil.getIntFromString(s.toString())==0) {
						timeEdit.setText("");
						timeEdit.setSelection(timeEdit.getText().length());
					}
				}
			}
		});
	}
	
	private void initAner() {
		itim_add_line = findViewById(R.id.itim_add_line);
		itim_add_line.setOnClickListener(this);
		
		itim_itemcontainer = (LinearLayout) findViewById(R.id.itim_itemcontainer);
		
		vList = new ArrayList<InputItem>();
		
		// Start with one row; deleteitem never removes the last one, so vList is never empty here.
		addItem();
		
	}
	
	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itim_add_line:
			addItem();
			break;
		case R.id.itii_deleteimg:
			// The tag is the row's current index, kept up to date when earlier rows are deleted.
			deleteitem((Integer) v.getTag());
			break;
		case R.id.tv_program_progress_details:
			submitTraining();
			break;
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Widgets and flags for one set row. The two changed flags become true on the first edit of
	 * each field, and checkItem marks a row only once both are set, so a fresh row is not shown as
	 * incomplete.
	 */
	private class InputItem{
		public EditText counted;
		public EditText weighted;
		public ImageView deleteimg;
		public ImageView checkbtn;
		public TextView idtextview;
		public boolean needCheckitem = true;
		public boolean countedchanged = false;
		public boolean weightchanged = false;
	}
	
	private void addItem() {
		if(vList.size()==MAXLINE) {
			return;
		}
		View itemview = LayoutInflater.from(this).inflate(R.layout.input_training_info_item, null);
		
		final InputItem item = new InputItem();
		item.counted = (EditText) itemview.findViewById(R.id.itii_ed_count);
		item.weighted = (EditText) itemview.findViewById(R.id.itii_ed_weight);
		item.deleteimg = (ImageView) itemview.findViewById(R.id.itii_deleteimg);
		item.checkbtn = (ImageView) itemview.findViewById(R.id.itii_checkbtn);
		item.idtextview = (TextView) itemview.findViewById(R.id.itii_id);
		
		((TextView)itemview.findViewById(R.id.itii_id)).setText((vList.size()+1)+"");
		
		View deleteview = itemview.findViewById(R.id.itii_deleteimg);
		
		item.weighted.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 小数点后最多保留一位
				if (s.toString().indexOf(".")>=0
						&&s.toString().indexOf(".") < s.toString().length()-2) {
					String str = s.toString().substring(0, s.toString().indexOf(".")+2);
			        Log.e("tag", "str---" + str);
			        item.weighted.setText(str);
			        item.weighted.setSelection(item.weighted.getText().length());
				}else if (s!=null&&!s.toString().equals("")&&!s.toString().equals(".")&&Float.valueOf(s.toString())>200f) {
					item.weighted.setText("200");
					item.weighted.setSelection(item.weighted.getText().length());
				}
				item.weightchanged = true;
				if (item.needCheckitem) {
					// The tag is read when the edit happens, so it reflects any renumbering after
					// deletions.
					checkItem((Integer) item.deleteimg.getTag());
				}else {
					item.needCheckitem = true;
				}
			}
		});
		
		item.counted.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the minutes field but capped at 50 reps: "75" becomes "50" and "0"
				// is cleared.
				if (StringUtil.getIntFromString(s.toString())>50) {
					item.counted.setText("50");
					item.counted.setSelection(item.counted.getText().length());
				}else if (!s.toString().equals("")) {
					if (StringUtil.getIntFromString(s.toString())==0) {
						item.counted.setText("");
						item.counted.setSelection(item.counted.getText().length());
					}
				}
				item.countedchanged = true;
				if (item.needCheckitem) {
					checkItem((Integer) item.deleteimg.getTag());
				}
			}
		});
		
		// Set before vList.add, so the tag equals the new row's index.
		deleteview.setTag(vList.size());
		deleteview.setOnClickListener(this);
		itim_itemcontainer.addView(itemview);
		
		vList.add(item);
		
		// A new row copies the previous row's values. These setText calls fire both watchers,
		// which set the changed flags and run checkItem. That works because the row is already in
		// vList and tagged.
		if (vList.size()>1) {
			InputItem newItem = vList.get(vList.size()-1);
			InputItem preItem = vList.get(vList.size()-2);
			
			newItem.counted.setText(preItem.counted.getText());
			newItem.weighted.setText(preItem.weighted.getText());
		}
	}
	
	private void deleteitem(int index) {
		// The last remaining row is never deleted.
		if (vList.size()>1) {
			// 表示非最后一个，需要改变后期的index
			if (index < vList.size()-1) {
				// Later rows shift down one place. Example: deleting index 1 of 4 rows gives the
				// old index 2 tag 1 and label "2", and the old index 3 tag 2 and label "3".
				for (int i = index+1; i < vList.size(); i++) {
					vList.get(i).deleteimg.setTag((i-1));
					vList.get(i).idtextview.setText(i+"");
				}
			}
			// The view and the list entry are removed at the same index, which keeps both in step.
			itim_itemcontainer.removeViewAt(index);
			vList.remove(index);
		}
	}
	
	/**
	 * Recomputes every aggregate from scratch. A row with an empty count, an empty weight or a
	 * lone "." is tagged false and counted in nullitemcount. Complete rows are tagged true and
	 * summed: rows (10 reps, 20) and (8, 25) give totalcount 18, totalWeight 10×20+8×25=400,
	 * maxcount 10 and maxweight 25.
	 */
	private void checkData() {
		totalcount = 0;
		totalWeight = 0;
		maxcount = 0;
		maxweight = 0;
		nullitemcount = 0;
		for (int i = 0; i < vList.size(); i++) {
			String countstr = vList.get(i).counted.getText().toString().trim();
			String weightstr = vList.get(i).weighted.getText().toString().trim();
			if (countstr==null||countstr.equals("")
					||weightstr==null||weightstr.equals("")||weightstr.equals(".")) {
				// error
				vList.get(i).checkbtn.setTag(false);
				nullitemcount++;
			}else{
				vList.get(i).checkbtn.setTag(true);
				int nowcount = Integer.valueOf(countstr);
				float nowweight = Float.valueOf(weightstr);
				if (maxcount==0) {
					maxcount = nowcount;
				}else {
					maxcount = maxcount<nowcount?nowcount:maxcount;
				}
				
				if (maxweight==0) {
					maxweight = nowweight;
				}else {
					maxweight = maxweight<nowweight?nowweight:maxweight;
				}
				
				totalcount+=nowcount;
				totalWeight += nowcount*nowweight;
			}
		}
	}
	
	private void submitTraining() {
		if (!isAner) {
			submitErResult();
			return;
		}
		
		// checkData must run first, because showCheck unboxes every row's checkbtn tag, and only
		// checkData sets a tag on all rows.
		checkData();
		showCheck();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// If every row is incomplete, the submit is refused. If some are, a warning says they will
		// be ignored. Otherwise a plain confirmation is shown.
		if (nullitemcount==vList.size()) {
			builder.setMessage("不能提交空数据")
	    	.setTitle("提示")
	       .setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create()
			.show();
			return;
		}else if (nullitemcount>0) {
			builder.setMessage("您有数据不完整，直接提交将忽略这些数据")
	        .setCancelable(false)
	        .setPositiveButton("提交结果", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	        		submitResult(totalcount, nullitemcount, totalWeight, maxweight, maxcount);
	            }
	        }).setNegativeButton("继续填写", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	    	        	dialog.cancel();
	             }
	        });
		}else {
			builder.setMessage("确认提交成绩")
	        .setCancelable(false)
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	        		submitResult(totalcount, nullitemcount, totalWeight, maxweight, maxcount);
	            }
	        })
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	            }
	        });
		}
		
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void submitResult(int totalcount, int nullitemcount, float totalWeight, float maxweight, int maxcount) {
		Intent intent = new Intent();
		
		intent.putExtra("favorate", mtask.favorite);
		intent.putExtra("mTasktype", mtask.task_type);
		intent.putExtra("mTaskidex", "0");
		intent.putExtra("mTaskName", mtask.name);
		intent.putExtra("mTaskid", mtask.taskid);
		intent.putExtra("mJobid", jobid==null?"0":jobid);
		intent.putExtra("mProgramid", programid==null?"0":programid);
		// Time is counted as 120 seconds per complete set: 3 complete rows give "360". groups is
		// the number of complete rows.
		intent.putExtra("costtime", (vList.size()-nullitemcount)*120+"");
		intent.putExtra("mTcid", mtask.task_categoryid);
		intent.putExtra("deviceguid", mtask.deviceguid);
		intent.putExtra("totalcount", totalcount+"");
		intent.putExtra("groups", (vList.size()-nullitemcount)+"");
		// Pound entries are multiplied by 0.45 for reporting: 400 lb gives "180.0"; kilogram
		// values pass through unchanged.
		intent.putExtra("totalWeight", totalWeight*(isKG?1f:0.45f)+"");
		intent.putExtra("maxweight", maxweight*(isKG?1f:0.45f)+"");
		intent.putExtra("maxreps", maxcount+"");
		
		setResult(RESULT_OK, intent);
		finish();
	}

	private void submitErResult() {
		// Reports the minutes as seconds (45 becomes "2700"), with one group, a count of 1 and
		// zero weights.
		int time = StringUtil.getIntFromString(timeEdit.getText().toString().trim());
		// A time of 0 covers the cleared field, since the watcher turns a zero entry into empty
		// text.
		if (time==0) {
			new AlertDialog.Builder(this)
	    	.setMessage("训练时间无效，无法提交成绩")
	    	.setTitle("提示")
	       .setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create()
			.show();
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("favorate", mtask.favorite);
		intent.putExtra("mTasktype", mtask.task_type);
		intent.putExtra("mTaskidex", "0");
		intent.putExtra("mTaskName", mtask.name);
		intent.putExtra("mTaskid", mtask.taskid);
		intent.putExtra("mJobid", jobid==null?"0":jobid);
		intent.putExtra("mProgramid", programid==null?"0":programid);
		intent.putExtra("costtime", (60*time)+"");
		intent.putExtra("mTcid", mtask.task_categoryid);
		intent.putExtra("deviceguid", mtask.deviceguid);
		intent.putExtra("totalcount", 1+"");
		intent.putExtra("groups", 1+"");
		intent.putExtra("totalWeight", "0");
		intent.putExtra("maxweight", "0");
		intent.putExtra("maxreps", "0");
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// With nothing entered, the activity closes at once with RESULT_CANCELED; otherwise the
		// user must confirm discarding the entries.
		if (isAner) {
			checkData();
			if (nullitemcount==vList.size()) {
				setResult(RESULT_CANCELED);
				super.onBackPressed();
				return;
			}
		}else {
			int time = StringUtil.getIntFromString(timeEdit.getText().toString().trim());
			if (time==0) {
				setResult(RESULT_CANCELED);
				super.onBackPressed();
				return;
			}
		}
		
		new AlertDialog.Builder(this).setMessage("您要放弃已经输入的成绩并返回开始训练吗？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	setResult(RESULT_CANCELED);
				// Qualified super is needed inside the anonymous listener, so it calls Activity's
				// back handling and not this override, which would show the dialog again.
				InputTrainingInfo.super.onBackPressed();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
    	        	dialog.cancel();
             }
        }).create().show();
	}
 
	private void showCheck() {
		for (int i = 0; i < vList.size(); i++) {
			ImageView checkimg = vList.get(i).checkbtn;
			// Assumes the tag is already a Boolean; an untagged row would fail on unboxing.
			boolean check = (Boolean) checkimg.getTag();
			
			if (check) {
				checkimg.setImageBitmap(StringUtil.getBitmapFromRes(R.drawable.markcheck, this));
			}else {
				checkimg.setImageBitmap(StringUtil.getBitmapFromRes(R.drawable.markcross, this));
			}
		}
	}

	private void checkItem(int index) {
		// Does nothing until both fields of the row have been edited at least once.
		if (!vList.get(index).countedchanged||!vList.get(index).weightchanged) {
			return;
		}
		
		String countstr = vList.get(index).counted.getText().toString().trim();
		String weightstr = vList.get(index).weighted.getText().toString().trim();
		
		ImageView checkimg = vList.get(index).checkbtn;
		// Unlike checkData, this live check treats a lone "." weight as complete.
		if (countstr==null||countstr.equals("")
				||weightstr==null||weightstr.equals("")) {
			vList.get(index).checkbtn.setTag(false);
				checkimg.setImageBitmap(StringUtil.getBitmapFromRes(R.drawable.markcross, this));
		}else {
			vList.get(index).checkbtn.setTag(true);
			checkimg.setImageBitmap(StringUtil.getBitmapFromRes(R.drawable.markcheck, this));
		}
	}
	
	@Override
	public void OnChanged(CustomSwitch wiperSwitch, boolean checkState) {
		// Changes only the unit label and isKG; numbers already entered are not converted here,
		// only at submit.
		if (wiperSwitch == weight_switch) {
			isKG = checkState;
			
			if (checkState) {
				iai_weightunit.setText("单位：千克");
			}else {
				iai_weightunit.setText("单位：磅");
			}
		}
	}
	
}
