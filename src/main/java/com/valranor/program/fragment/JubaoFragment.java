/*
 * Shows report choices for a user and forwards the chosen one to the host DohiitJiayouUsers. Each
 * of the three options calls complainFeed with the userid argument and reason code 1, 2 or 3, then
 * hides the panel. Tapping the background or cancel only hides it.
 */
package com.valranor.program.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valranor.valranor.R;

import com.valranor.program.activity.DohiitJiayouUsers;

public class JubaoFragment extends Fragment implements View.OnClickListener {
	private View cancel,jubao1,jubao2,jubao3,jf_root;
	private String userid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.jubao_fragment, container, false);
		jf_root=view.findViewById(R.id.jf_root);
		jubao1=view.findViewById(R.id.jf_jubao1);
		jubao2=view.findViewById(R.id.jf_jubao2);
		jubao3=view.findViewById(R.id.jf_jubao3);
		cancel=view.findViewById(R.id.jf_cancel);
		jf_root.setOnClickListener(this);
		jubao1.setOnClickListener(this);
		jubao2.setOnClickListener(this);
		jubao3.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The userid argument is required, since it is sent with every report.
		userid=getArguments().getString("userid");
		return view;
	}

	@Override
	public void onClick(View v) {
			// Under any other host activity, every click is ignored.
			if(getActivity() instanceof DohiitJiayouUsers  ){
				DohiitJiayouUsers dj=(DohiitJiayouUsers) getActivity();
		    	 switch (v.getId()) {
		          case R.id.jf_root:
		        		  dj.hideJubao();
		        	  break;
		          
                   case R.id.jf_jubao1:
		        	   dj.complainFeed(userid,"1");
		        	   dj.hideJubao();
					break;
				case R.id.jf_jubao2:
					   dj.complainFeed(userid,"2");
					   dj.hideJubao();
					break;
				case R.id.jf_jubao3:
					   dj.complainFeed(userid,"3");
					   dj.hideJubao();
					break;
					
				case R.id.jf_cancel:
					   dj.hideJubao();
					break;

				default:
					break;
				}
		}
	}

}
