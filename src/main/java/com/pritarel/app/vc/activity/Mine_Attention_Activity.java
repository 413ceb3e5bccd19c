/*
 * Menu screen for the user's follow lists: tapping one of four role rows opens
 * Mine_AttentionList_Activity with a "flag" extra naming that role. The flag strings here must
 * match the cases in that activity's initTitle and getData, or the list opens with no title and
 * sends the default identity.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritarel.app.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_attention)
public class Mine_Attention_Activity extends BaseActivity implements View.OnClickListener
{
	
	@ViewInject(R.id.tv_topTitle)
	TextView tv_topTitle;
	//护士
	@ViewInject(R.id.layout_nurse)
	View layout_nurse;
	//康护师
	@ViewInject(R.id.layout_lookAfter)
	View layout_lookAfter;
	//育婴师
	@ViewInject(R.id.layout_pbce)
	View layout_pbce;
	//月嫂
	@ViewInject(R.id.layout_matron)
	View layout_matron;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
	}
	private void initTitle()
	{
		tv_topTitle.setText("我的关注");
	}
	
	private void initView()
	{
		
	}
	
	@Override
	public void onClick(View v)
	{
		// Each case builds its own Bundle carrying only the flag; a view id not listed does
		// nothing.
		Bundle b;
		switch (v.getId()) 
		{
		
		case R.id.layout_nurse://护士
			b = new Bundle();
			// Must match the spelling the list activity compares against.
			b.putString("flag", "attention_nurse");
			gotoActivity(Mine_AttentionList_Activity.class, b);
			break;
		case R.id.layout_lookAfter://康护师
			b = new Bundle();
			b.putString("flag", "attention_look_after");
			gotoActivity(Mine_AttentionList_Activity.class, b);
			break;
		case R.id.layout_matron://月嫂
			b = new Bundle();
			b.putString("flag", "attention_matron");
			gotoActivity(Mine_AttentionList_Activity.class, b);
			break;
		case R.id.layout_pbce://育婴师
			b = new Bundle();
			b.putString("flag", "attention_pbce");
			gotoActivity(Mine_AttentionList_Activity.class, b);
			break;
		
		default:
			break;
		}

	}

}
