/*
 * An EditText that tells its enclosing UIFBodyFragment about edits. On each text change that adds
 * or removes characters, it looks up the fragment holding this view through UIFUtilManager and
 * calls setInputChanged. Every constructor stores the context and calls init, which is empty.
 */
package com.melvalor.android.engine.view.textinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melvalor.android.engine.fragment.UIFBodyFragment;
import com.melvalor.android.engine.util.UIFDeviceUtil;
import com.melvalor.android.engine.util.UIFUtilManager;

public class UIFEditText extends EditText {
	Context context = null;
	boolean enter = false;
	UIFBodyFragment listener = null;
	public UIFEditText(Context con) {
		super(con);
		context = con;
		init();
	}
	public UIFEditText(Context con,AttributeSet attrs) {
		super(con,attrs);
		context = con;
		init();
	}
	
	public UIFEditText(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
        context = con;
		init();
    }
	
	public void init(){
	}
	@Override
    public void onTextChanged(CharSequence s, int start,  
            int before, int count) {  
        super.onTextChanged(s, start, before, count);
        int sdk = UIFDeviceUtil.getSDK();
        // A change with no characters removed and none added is ignored, so only real edits mark
        // the input as changed; no fragment found means nothing is reported.
        if(before!=0||count!=0){
        	UIFBodyFragment listener = UIFUtilManager.getBodyFragmentByView(this);
        	if(listener!=null){
        		listener.setInputChanged();
        	}
        }
    }  
}
