/*
 * Shows a list of other apps offered in the store this build targets and opens the tapped app's
 * store page. onCreate reads the store string resource and copies into storeAppInfo only those
 * g.appInfo entries whose stores text has that store's letter. The click listener and
 * AppArrayAdapter both work from that same filtered list, so a row position always picks the app
 * drawn in that row. The same store string then decides which kind of link a tap opens.
 */
package com.velnora.readingcomp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.BobLib.g;

import java.util.ArrayList;

public class OtherAppList extends Activity{

    ListView listView;
    Context context;
    /**
     * Filtered subset of g.appInfo in its original order, built once in onCreate; the click
     * listener and the adapter both index into it.
     */
    ArrayList<g.AppInfo> storeAppInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applist);
        context = this;
        
        // Only "amazon", "nook" and "google" match a filter branch; any other value leaves the
        // list empty.
        String stores = context.getString(R.string.store);
        
        storeAppInfo = new ArrayList<g.AppInfo>();
        for (int i=0; i < g.appInfo.size(); i++){
            
            g.AppInfo app = g.appInfo.get(i);
            
            // contains is a substring test, so one stores value can name several stores; e.g. "ag"
            // shows the app in amazon and google builds. The else-if chain adds each app at most
            // once.
            if (stores.equals("amazon") && app.stores.contains("a"))
                storeAppInfo.add(app);
            else if (stores.equals("nook") && app.stores.contains("n"))
                storeAppInfo.add(app);
            else if (stores.equals("google") && app.stores.contains("g"))
                storeAppInfo.add(app);
        }
        
        
        listView = (ListView) findViewById(R.app.appMenu);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                
                // The row position indexes storeAppInfo because the adapter below is built from
                // that same list.
                g.AppInfo app = storeAppInfo.get(position);
                
                if (stores.equals("amazon")){
                    // The Amazon link passes appLink as the package, while the nook link below
                    // uses the separate bnID field.
                    startActivity(
                            new Intent(Intent.ACTION_VIEW, 
                                    Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" 
                                    + app.appLink)));
                            
                } else if (stores.equals("nook")){
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,  
                                    Uri.parse("http://www.barnesandnoble.com/w/1114921969?ean=" + app.bnID)));
                    
                } else {
                    try {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,  
                                        Uri.parse("market://details?id=" + app.appLink)));
                    } catch (ActivityNotFoundException e) {

                        startActivity(
                                new Intent(Intent.ACTION_VIEW, 
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + app.appLink)));      
                    }
                }
            }
        });

        
        AppArrayAdapter adapter = new AppArrayAdapter(this, storeAppInfo);

        listView.setAdapter(adapter);
    }
    
    /**
     * Draws each app as its name beside its bitmap, using the story menu's row layout.
     */
    public class AppArrayAdapter extends ArrayAdapter<g.AppInfo>{
      
      final Activity context; 
      ArrayList<g.AppInfo> objects;
      
      public AppArrayAdapter(Activity context, ArrayList<g.AppInfo> apps){
          // The base class is given no items, so the row count comes from the getCount override
          // over objects.
          super(context, R.layout.storymenu_list);
          
          this.objects = apps;
          this.context = context;
          
          // Debug logging of every app name handed to the list.
          Log.d("Emmy", "Init adapter, size of title is " + apps.size());
          for (int i=0; i < apps.size(); i++){
              g.AppInfo ai = objects.get(i);
              Log.d("Emmy", i + " : " + ai.appName);
          }
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {

          // ViewHolder will buffer the access to the individual fields of the row
          // layout

          StoryMenu.ViewHolder viewHolder;
          // Recycle existing view if passed as parameter
          // This will save memory and time on Android
          // This only works if the base layout for all classes are the same
          
          View rowView = convertView;
          // A row is inflated and its views looked up only when no recycled row is passed in; the
          // holder kept in the tag lets later reuse skip findViewById.
          if (rowView == null) {
              LayoutInflater inflater = context.getLayoutInflater();
              rowView = inflater.inflate(R.layout.storymenu_list, null);
              
              // The holder class is StoryMenu's, so storymenu_list must contain the tvTitle text
              // and thumb image views.
              viewHolder= new StoryMenu.ViewHolder();
              viewHolder.text = (TextView) rowView.findViewById(R.menu.tvTitle);
              viewHolder.image = (ImageView) rowView.findViewById(R.menu.thumb);
              
              rowView.setTag(viewHolder);
          }

          // Fill data
          viewHolder = (StoryMenu.ViewHolder) rowView.getTag();
          g.AppInfo obj = objects.get(position);

          viewHolder.text.setText(obj.appName);
          viewHolder.image.setImageBitmap(obj.bmp);
          
          return rowView;
      }
      
      /**
       * Sized from objects, the same list the click handler indexes, so rows and taps stay in
       * step.
       */
      public int getCount(){
          return objects.size();
      }
      
    }
}
