/*
 * Help screen that fetches name/value entries from a help endpoint and lists the names; tapping a
 * row shows its name and value in a popup anchored to the bottom of the root view. selectHelp
 * issues the GET, stores each entry's name and value in a map under "wen" and "da", and only then
 * sets the adapter, so the shared list is filled before any row can be tapped. A non-200 code
 * toasts the server message, while malformed JSON or a network error shows the error layout.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.BangZhuPopupWindow;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class BangZhuActivity extends MyBaseActivity {

   /**
    * Stays null until a successful response; each map holds "wen" from the entry's name and "da"
    * from its value.
    */
   private List<Map<String, String>> list;
   private ListView lv_list;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
      init();
   }

   @Override
   public int getLayoutId() {
      return R.layout.bangzhu_list;
   }

   private void selectHelp() {

      RequestParams requestParams = getRequestParams("http://api.studio.example/tools/help");
      requestParams.setConnectTimeout(20000);
      requestParams.setCacheMaxAge(0l);
      sendGet(requestParams, new TextCallback() {
         @Override
         public void onStarted() {
            showLoding();
         }

         @Override
         public void onText(String result) {
            try {
               JSONObject jsonObject = new JSONObject(result);
               // Only code 200 builds the list; any other code toasts the message and leaves list
               // and adapter as they were.
               if ( 200 == jsonObject.getInt( "code" ) ) {
                  list = new ArrayList<>();
                  JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                  for (int i = 0; i < jsonArray.length(); i++) {
                      JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                     Map mp = new HashMap<>();
                     mp.put( "wen", jsonObject1.getString( "name" ) );
                     mp.put( "da", jsonObject1.getString( "value" ) );
                     list.add(mp);
                  }
                  // A new adapter is set only after the whole list is built, so getCount never
                  // sees a partly filled list.
                  lv_list.setAdapter(new BangZhuAdapter());

               } else {
                  ToastUtil.show(jsonObject.getString("message"));
               }
               dismissLoding();
            } catch (JSONException e) {
               e.printStackTrace();
               showErrorLayout();
               dismissLoding();
            }
         }
         @Override
         public void onError(Throwable ex, boolean isOnCallback) {
            super.onError( ex, isOnCallback );
            showErrorLayout();
            dismissLoding();
         }
      } );

      // Attached right after the request is sent, but rows exist only once the adapter is set, so
      // list is non-null whenever this fires.
      lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // A new popup is built on each tap and filled from the tapped position before it is
            // shown.
            BangZhuPopupWindow popupWindow = new BangZhuPopupWindow(BangZhuActivity.this);
            TextView wen = (TextView) popupWindow.getContentView().findViewById(R.id.tv_wen);
            TextView da = (TextView) popupWindow.getContentView().findViewById(R.id.tv_da);
             wen.setText(list.get( position ).get( "wen" ));
             da.setText(list.get( position ).get( "da" ));
            popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

         }
      });


   }

   private void init() {

      setTitle("帮助");

      lv_list = ((ListView) findViewById(R.id.lv_list));

      selectHelp();
   }


   /**
    * Reads the activity's list directly; it is only created after that list has been filled.
    */
   private class BangZhuAdapter extends BaseAdapter {
      @Override
      public int getCount() {
         return list.size();
      }

      @Override
      public Object getItem(int position) {
         return list.get( position );
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {

         // Inflates a new row on every call and shows only the "wen" text; "da" appears only in
         // the popup.
         convertView = View.inflate( getBaseContext(), R.layout.bangzhu_item, null );
         TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
         textView.setText(list.get(position).get("wen"));
         return convertView;
      }
   }
}
