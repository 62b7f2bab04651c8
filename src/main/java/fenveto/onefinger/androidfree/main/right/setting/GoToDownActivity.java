/*
 * Shows the available update, read from SpfManager preferences: the version name, a changelog
 * heading and message, and a horizontal strip of images taken from the shared P.bitmaps list.
 * Tapping the download image opens UpdatingActivity, which runs the update check and posts its
 * notification. The APK address is only read and logged here.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.P;
import fenveto.onefinger.androidfree.main.right.setting.adapter.GoToDownAdapter;
import fenveto.onefinger.androidfree.util.SpfManager;
import fenveto.onefinger.androidfree.widget.HorizontalListView;

public class GoToDownActivity extends ACTIVITY {
    private TextView versionCode;
    private TextView chanelog_Html;
    private TextView changlogMsg;
    private ImageView image_down;
        private String url_update;
        private String Test_update_url="https://raw.githubusercontent.com/feicien/android-auto-update/develop/extras/android-auto-update-v1.1.apk";
    private HorizontalListView listview ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_down);




        versionCode =(TextView) findViewById(R.id.versionCode);
        chanelog_Html=(TextView) findViewById(R.id.chanelog_Html);
        changlogMsg=(TextView) findViewById(R.id.changlogMsg);
        image_down=(ImageView)findViewById(R.id.image_down);



        listview = (HorizontalListView) findViewById(R.id.horizontalListView);

        // The adapter gets P.bitmaps as it is, even when null or empty. The strip's visibility is
        // decided below from the same list.
        GoToDownAdapter adapter=new GoToDownAdapter(this,P.bitmaps);
        listview.setAdapter(adapter);







        // GONE removes the strip from the layout entirely when there is nothing to show, so it
        // takes no space.
        if (P.bitmaps==null||P.bitmaps.size()==0){
            listview.setVisibility(View.GONE);
        }else listview.setVisibility(View.VISIBLE);


         /*设置更新信息*/

         versionCode.setText("New Version："+ SpfManager.getSpf().getString(SpfManager.NAME, "1"));
         chanelog_Html.setText(R.string.title_log);
         // Uses the same TITLE key that CheckUpdateTask shows as notification text. The no-message
         // string is used when nothing is stored.
         changlogMsg.setText(SpfManager.getSpf().getString(SpfManager.TITLE,getString(R.string.prompt_no_message)));
         // An empty string when no APK address has been stored.
         url_update= SpfManager.getSpf().getString(SpfManager.APKFILE, "");
         Log.e("hahaha","更新的消息"+changlogMsg.getText());
        Log.e("hahaha","APK下载地址"+url_update);
      /*点击下载更新*/
        image_down.setOnClickListener(
               new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                        // No extras are passed. CheckUpdateTask reads the address from preferences
                        // itself.
                        Intent intent=new Intent(GoToDownActivity.this,UpdatingActivity.class);
                        startActivity(intent);
                   }
               }

       );



    }








}
