/*
 * Lets the user tick items from a fixed list of conditions, plus type free text, and hands the
 * chosen items back to the activity that started this screen as one comma-separated string. The
 * layout pairs each checkbox with a label TextView. getdate reads every pair and the text field,
 * and rebuilds the string into the field text. The top-right button returns that string with
 * result code 11 when it is accepted. The top-left icon returns an empty string with the same code
 * and flag, so the caller always receives the same result shape.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.common.util.DataUtil;

/**
 * All selection state is read from the views at click time; the string fields below are only
 * scratch space for that read.
 */
public class Mine_diseases_history extends BaseActivity{
	private ImageView iv_left;
	private Button btn_topRight;
	private TextView tv_topTitle;
	/**
	 * Thirty-three checkboxes, one per condition. initViews looks each one up next to the TextView
	 * with the same suffix, and that TextView's text is what gets returned when the box is
	 * checked.
	 */
	private CheckBox cb_gaoxueya,cb_tangniaobing,cb_gaoxuezhi,cb_bianmi,cb_zhongfeng,cb_xuanyun,cb_shimian,cb_xinlv,cb_toutong,cb_jianzhouyan;
	private CheckBox cb_ermin,cb_jingzhuibing,cb_xinzangbing,cb_xinjiaotong,cb_fuji,cb_erzhi,cb_fengshi,cb_yaozhui,cb_zuogu,cb_yaozhuiguan;
	private CheckBox cb_guzhi,cb_qianliexian,cb_jirou,cb_ruanzuzhi,cb_shouzu,cb_tongfeng,cb_yaotuitong,cb_changweiyan,cb_shenyan,cb_guanjie;
	private CheckBox cb_fujian,cb_shenjing,cb_aizheng;
	/**
	 * Free-text entry for anything not in the list; when DataUtil.isnotnull accepts its text, that
	 * text is appended after every checkbox entry.
	 */
	private EditText et_qita;
	/**
	 * Labels that supply the returned wording; the result string uses their displayed text.
	 */
	private TextView tv_gaoxueya,tv_tangniaobing,tv_gaoxuezhi,tv_bianmi,tv_zhongfeng,tv_xuanyun,tv_shimian,tv_xinlv,tv_toutong,tv_jianzhouyan;
	private TextView tv_ermin,tv_jingzhuibing,tv_xinzangbing,tv_xinjiaotong,tv_fuji,tv_erzhi,tv_fengshi,tv_yaozhui,tv_zuogu,tv_yaozhuiguan;
	private TextView tv_guzhi,tv_qianliexian,tv_jirou,tv_ruanzuzhi,tv_shouzu,tv_tongfeng,tv_yaotuitong,tv_changweiyan,tv_shenyan,tv_guanjie;
	private TextView tv_fujian,tv_shenjing,tv_aizheng,tv_qita;
	/**
	 * text1 to text33 each hold one checkbox's contribution and text34 the free-text one. Every
	 * getdate call reassigns all of them before text is rebuilt, so a box unchecked since the last
	 * tap leaves nothing behind.
	 */
	private String text,text1,text2,text3,text4,text5,text6,text7,
	text8,text9,text10,text11,text12,text13,text14,text15,text16,text17,
	text18,text19,text20,text21,text22,text23,text24,text25,text26,text27,
	text28,text29,text30,text31,text32,text33,text34;
	/**
	 * Inflates the layout before any findViewById call, since both init methods assume it is set.
	 * initTitle's listeners only run after initViews has filled the checkbox fields, because
	 * clicks arrive after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_diseases_history);
		initTitle();
		initViews();
	}
	private void initTitle(){
		iv_left = (ImageView)findViewById(R.id.iv_topLeft);
		tv_topTitle = (TextView)findViewById(R.id.tv_topTitle);
		btn_topRight=(Button)findViewById(R.id.btn_topRight);
		btn_topRight.setVisibility(View.VISIBLE);
		btn_topRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds text from the current view state, so the check below sees the latest
				// selection rather than a value left from an earlier tap.
				getdate();
				// The selection is returned only when DataUtil.isnotnull accepts the combined
				// string.
				if (DataUtil.isnotnull(text)) {
					Intent intent=new Intent(Mine_diseases_history.this, Mine_isLookAfterInfo_Activity.class);
					Bundle bundle = new Bundle();
					bundle.putString("text", text);
					bundle.putString("flag", "manage_family_modify_is_look_after");
					intent.putExtras(bundle);
					// setResult delivers this intent to whichever activity started this one for a
					// result; the explicit component does not launch anything. The caller must
					// match result code 11 and the flag value.
					setResult(11, intent);
					finish();
				}else {
					// Nothing is returned and the screen stays open, so the user can tick
					// something and tap again.
					showToast(context, "请选择");
				}
			}
		});
		iv_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back path: returns the same result code and flag as confirm, but with text set
				// to the empty string, so the caller tells cancel from a selection by the text
				// value alone.
				Intent intent=new Intent(Mine_diseases_history.this, Mine_isLookAfterInfo_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("text", "");
				bundle.putString("flag", "manage_family_modify_is_look_after");
				intent.putExtras(bundle);
				setResult(11, intent);
				finish();
			}
		});
		tv_topTitle.setText("疾病史");
	}
	/**
	 * Binds each checkbox with its label. getdate calls methods on every one of these fields
	 * without null checks, so each id here must exist in activity_diseases_history.
	 */
	private void initViews(){
		cb_gaoxueya=(CheckBox)findViewById(R.id.cb_gaoxueya);
		tv_gaoxueya=(TextView)findViewById(R.id.tv_gaoxueya);
		cb_tangniaobing=(CheckBox)findViewById(R.id.cb_tangniaobing);
		tv_tangniaobing=(TextView)findViewById(R.id.tv_tangniaobing);
		cb_gaoxuezhi=(CheckBox)findViewById(R.id.cb_gaoxuezhi);
		tv_gaoxuezhi=(TextView)findViewById(R.id.tv_gaoxuezhi);
		cb_bianmi=(CheckBox)findViewById(R.id.cb_bianmi);
		tv_bianmi=(TextView)findViewById(R.id.tv_bianmi);
		cb_zhongfeng=(CheckBox)findViewById(R.id.cb_zhongfeng);
		tv_zhongfeng=(TextView)findViewById(R.id.tv_zhongfeng);
		cb_xuanyun=(CheckBox)findViewById(R.id.cb_xuanyun);
		tv_xuanyun=(TextView)findViewById(R.id.tv_xuanyun);
		cb_shimian=(CheckBox)findViewById(R.id.cb_shimian);
		tv_shimian=(TextView)findViewById(R.id.tv_shimian);
		cb_xinlv=(CheckBox)findViewById(R.id.cb_xinlv);
		tv_xinlv=(TextView)findViewById(R.id.tv_xinlv);
		cb_toutong=(CheckBox)findViewById(R.id.cb_toutong);
		tv_toutong=(TextView)findViewById(R.id.tv_toutong);
		cb_jianzhouyan=(CheckBox)findViewById(R.id.cb_jianzhouyan);
		tv_jianzhouyan=(TextView)findViewById(R.id.tv_jianzhouyan);
		cb_ermin=(CheckBox)findViewById(R.id.cb_ermin);
		tv_ermin=(TextView)findViewById(R.id.tv_ermin);
		cb_jingzhuibing=(CheckBox)findViewById(R.id.cb_jingzhuibing);
		tv_jingzhuibing=(TextView)findViewById(R.id.tv_jingzhuibing);
		cb_xinzangbing=(CheckBox)findViewById(R.id.cb_xinzangbing);
		tv_xinzangbing=(TextView)findViewById(R.id.tv_xinzangbing);
		cb_xinjiaotong=(CheckBox)findViewById(R.id.cb_xinjiaotong);
		tv_xinjiaotong=(TextView)findViewById(R.id.tv_xinjiaotong);
		cb_fuji=(CheckBox)findViewById(R.id.cb_fuji);
		tv_fuji=(TextView)findViewById(R.id.tv_fuji);
		cb_erzhi=(CheckBox)findViewById(R.id.cb_erzhi);
		tv_erzhi=(TextView)findViewById(R.id.tv_erzhi);
		cb_fengshi=(CheckBox)findViewById(R.id.cb_fengshi);
		tv_fengshi=(TextView)findViewById(R.id.tv_fengshi);
		cb_yaozhui=(CheckBox)findViewById(R.id.cb_yaozhui);
		tv_yaozhui=(TextView)findViewById(R.id.tv_yaozhui);
		cb_zuogu=(CheckBox)findViewById(R.id.cb_zuogu);
		tv_zuogu=(TextView)findViewById(R.id.tv_zuogu);
		cb_yaozhuiguan=(CheckBox)findViewById(R.id.cb_yaozhuiguan);
		tv_yaozhuiguan=(TextView)findViewById(R.id.tv_yaozhuiguan);
		cb_guzhi=(CheckBox)findViewById(R.id.cb_guzhi);
		tv_guzhi=(TextView)findViewById(R.id.tv_guzhi);
		cb_qianliexian=(CheckBox)findViewById(R.id.cb_qianliexian);
		tv_qianliexian=(TextView)findViewById(R.id.tv_qianliexian);
		cb_jirou=(CheckBox)findViewById(R.id.cb_jirou);
		tv_jirou=(TextView)findViewById(R.id.tv_jirou);
		cb_ruanzuzhi=(CheckBox)findViewById(R.id.cb_ruanzuzhi);
		tv_ruanzuzhi=(TextView)findViewById(R.id.tv_ruanzuzhi);
		cb_shouzu=(CheckBox)findViewById(R.id.cb_shouzu);
		tv_shouzu=(TextView)findViewById(R.id.tv_shouzu);
		cb_tongfeng=(CheckBox)findViewById(R.id.cb_tongfeng);
		tv_tongfeng=(TextView)findViewById(R.id.tv_tongfeng);
		cb_yaotuitong=(CheckBox)findViewById(R.id.cb_yaotuitong);
		tv_yaotuitong=(TextView)findViewById(R.id.tv_yaotuitong);
		cb_changweiyan=(CheckBox)findViewById(R.id.cb_changweiyan);
		tv_changweiyan=(TextView)findViewById(R.id.tv_changweiyan);
		cb_shenyan=(CheckBox)findViewById(R.id.cb_shenyan);
		tv_shenyan=(TextView)findViewById(R.id.tv_shenyan);
		cb_guanjie=(CheckBox)findViewById(R.id.cb_guanjie);
		tv_guanjie=(TextView)findViewById(R.id.tv_guanjie);
		cb_fujian=(CheckBox)findViewById(R.id.cb_fujian);
		tv_fujian=(TextView)findViewById(R.id.tv_fujian);
		cb_shenjing=(CheckBox)findViewById(R.id.cb_shenjing);
		tv_shenjing=(TextView)findViewById(R.id.tv_shenjing);
		cb_aizheng=(CheckBox)findViewById(R.id.cb_aizheng);
		tv_aizheng=(TextView)findViewById(R.id.tv_aizheng);
		tv_qita=(TextView)findViewById(R.id.tv_qita);
		et_qita=(EditText)findViewById(R.id.et_qita);
	}
	/**
	 * Builds text by testing each pair in a fixed order that differs from the declaration order;
	 * for example, cb_aizheng is read third. Each checked box adds its label plus a comma, and an
	 * unchecked box adds nothing. Example: if the boxes read first and fourth are checked with
	 * labels A and B, and the free text is C, text becomes "A,B,C,". A non-empty result therefore
	 * always ends with a comma.
	 */
	private void getdate() {
		// Every branch assigns its slot, in both the checked and unchecked cases, so no slot keeps
		// a value from a previous call.
		if (cb_gaoxueya.isChecked()) {
			text1=tv_gaoxueya.getText().toString()+",";
		}else {
			text1="";
		}
		if (cb_tangniaobing.isChecked()) {
			text2=tv_tangniaobing.getText().toString()+",";
		}else {
			text2="";
		}
		// Out of alphabetical sequence with its neighbours; moving this block would change where
		// the label appears in the returned string.
		if (cb_aizheng.isChecked()) {
			text3=tv_aizheng.getText().toString()+",";
		}else {
			text3="";
		}
		if (cb_bianmi.isChecked()) {
			text4=tv_bianmi.getText().toString()+",";
		}else {
			text4="";
		}
		if (cb_changweiyan.isChecked()) {
			text5=tv_changweiyan.getText().toString()+",";
		}else {
			text5="";
		}
		if (cb_ermin.isChecked()) {
			text6=tv_ermin.getText().toString()+",";
		}else {
			text6="";
		}
		if (cb_erzhi.isChecked()) {
			text7=tv_erzhi.getText().toString()+",";
		}else {
			text7="";
		}
		if (cb_fengshi.isChecked()) {
			text8=tv_fengshi.getText().toString()+",";
		}else {
			text8="";
		}
		if (cb_fuji.isChecked()) {
			text9=tv_fuji.getText().toString()+",";
		}else {
			text9="";
		}
		if (cb_fujian.isChecked()) {
			text10=tv_fujian.getText().toString()+",";
		}else {
			text10="";
		}
		if (cb_gaoxuezhi.isChecked()) {
			text11=tv_gaoxuezhi.getText().toString()+",";
		}else {
			text11="";
		}
		if (cb_guanjie.isChecked()) {
			text12=tv_guanjie.getText().toString()+",";
		}else {
			text12="";
		}
		if (cb_guzhi.isChecked()) {
			text13=tv_guzhi.getText().toString()+",";
		}else {
			text13="";
		}
		if (cb_jianzhouyan.isChecked()) {
			text14=tv_jianzhouyan.getText().toString()+",";
		}else {
			text14="";
		}
		if (cb_jingzhuibing.isChecked()) {
			text15=tv_jingzhuibing.getText().toString()+",";
		}else {
			text15="";
		}
		if (cb_jirou.isChecked()) {
			text16=tv_jirou.getText().toString()+",";
		}else {
			text16="";
		}
		if (cb_qianliexian.isChecked()) {
			text17=tv_qianliexian.getText().toString()+",";
		}else {
			text17="";
		}
		if (cb_ruanzuzhi.isChecked()) {
			text18=tv_ruanzuzhi.getText().toString()+",";
		}else {
			text18="";
		}
		if (cb_shenjing.isChecked()) {
			text19=tv_shenjing.getText().toString()+",";
		}else {
			text19="";
		}
		if (cb_shenyan.isChecked()) {
			text20=tv_shenyan.getText().toString()+",";
		}else {
			text20="";
		}
		if (cb_shimian.isChecked()) {
			text21=tv_shimian.getText().toString()+",";
		}else {
			text21="";
		}
		if (cb_shouzu.isChecked()) {
			text22=tv_shouzu.getText().toString()+",";
		}else {
			text22="";
		}
		if (cb_tongfeng.isChecked()) {
			text23=tv_tongfeng.getText().toString()+",";
		}else {
			text23="";
		}
		if (cb_toutong.isChecked()) {
			text24=tv_toutong.getText().toString()+",";
		}else {
			text24="";
		}
		if (cb_xinjiaotong.isChecked()) {
			text25=tv_xinjiaotong.getText().toString()+",";
		}else {
			text25="";
		}
		if (cb_xinlv.isChecked()) {
			text26=tv_xinlv.getText().toString()+",";
		}else {
			text26="";
		}
		if (cb_xinzangbing.isChecked()) {
			text27=tv_xinzangbing.getText().toString()+",";
		}else {
			text27="";
		}
		if (cb_xuanyun.isChecked()) {
			text28=tv_xuanyun.getText().toString()+",";
		}else {
			text28="";
		}
		if (cb_yaotuitong.isChecked()) {
			text29=tv_yaotuitong.getText().toString()+",";
		}else {
			text29="";
		}
		if (cb_yaozhui.isChecked()) {
			text30=tv_yaozhui.getText().toString()+",";
		}else {
			text30="";
		}
		if (cb_yaozhuiguan.isChecked()) {
			text31=tv_yaozhuiguan.getText().toString()+",";
		}else {
			text31="";
		}
		if (cb_zhongfeng.isChecked()) {
			text32=tv_zhongfeng.getText().toString()+",";
		}else {
			text32="";
		}
		if (cb_zuogu.isChecked()) {
			text33=tv_zuogu.getText().toString()+",";
		}else {
			text33="";
		}
		// The free text is read twice from the same view; between the two reads nothing on this
		// thread can change it, so the tested and stored values match.
		if (DataUtil.isnotnull(et_qita.getText().toString())) {
			text34=et_qita.getText().toString()+",";
		}else {
			text34="";
		}
		// Concatenation follows the numbering, so text33 (cb_zuogu) comes just before the free
		// text, which is always last.
		text=text1+text2+text3+text4+text5+text6+text7+text8+text9+text10
				+text11+text12+text13+text14+text15+text16+text17+text18+text19+text20
				+text21+text22+text23+text24+text25+text26+text27+text28+text29+text30
				+text31+text32+text33+text34;
	}
}
