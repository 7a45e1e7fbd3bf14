/*
 * Shows a fixed push-notification alert over this activity's layout; pressing the dialog's
 * positive button finishes the activity.
 */
package com.bm.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class JpushAc extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dg);
		 new AlertDialog.Builder(this).setTitle("推送消息")   
         .setMessage("有用户给您点赞了，在用户反馈->满意度中查看") 
         .setPositiveButton("好", new DialogInterface.OnClickListener() {  
           
          public void onClick(DialogInterface dialog, int which){  
            finish();  
           }  
          })  
          .create().show(); 

	}

}
