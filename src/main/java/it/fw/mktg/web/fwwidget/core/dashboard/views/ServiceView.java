/*
 * Lists the dashboard entries built from the services XML resource, each row showing a title and
 * an icon, and starts the activity for the entry the user taps. onCreate builds servicesList
 * before setting the adapter. The adapter's getCount and getView and the click handler all read
 * that list by position.
 */
package it.fw.mktg.web.fwwidget.core.dashboard.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.R;
import it.fw.mktg.web.fwwidget.core.dashboard.DashboardItem;

import java.util.ArrayList;
import java.util.Hashtable;

public class ServiceView extends TabView implements AdapterView.OnItemClickListener {

  /**
   * Reuses row views: the ViewHolder stored in each view's tag saves the findViewById calls when a
   * row is recycled.
   */
  private class EfficientAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    public EfficientAdapter(final Context context) {
      this.context = context;
      mInflater = LayoutInflater.from(context);

    }

    public int getCount() {
      return servicesList.size();
    }

    /**
     * Item and id are both just the position; getView and onItemClick read servicesList directly.
     */
    public Object getItem(final int position) {
      return position;
    }

    public long getItemId(final int position) {
      return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {

      ViewHolder holder;
      View v = convertView;

      DashboardItem i = servicesList.get(position);

      if (v == null) {
        v = mInflater.inflate(R.layout.list_icon_text, null);

        holder = new ViewHolder();
        holder.text = (TextView) v.findViewById(R.id.text);
        holder.icon = (ImageView) v.findViewById(R.id.icon);

        v.setTag(holder);
      } else {
        holder = (ViewHolder) v.getTag();
      }

      holder.text.setText(i.title);
      // Decodes the icon from its resource id on every bind, recycled rows included.
      holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), i.icon));

      return v;
    }
  }

  static class ViewHolder {
    TextView text;
    ImageView icon;
  }

  private ArrayList<DashboardItem> servicesList;
  private ListView listView;

  public ServiceView(final Context context, final Hashtable<String, String> initParameters) {
    super(context, initParameters);
  }

  @Override
  protected void onCreate(final Context context) {

    servicesList = DashboardItem.factory(context, R.xml.services);

    setContentView(R.layout.services);
    listView = (ListView) findViewById(R.id.ListViewServices);

    listView.setAdapter(new EfficientAdapter(context));

    listView.setOnItemClickListener(this);
    listView.setDivider(context.getResources().getDrawable(R.drawable.linea));
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    DashboardItem itm = servicesList.get(position);
    // Gives the item the application context before it builds its intent.
    itm.context = mContext.getApplicationContext();
    Intent intent = itm.toIntent();

    mContext.startActivity(intent);
  }

  @Override
  public void onTabEnter() {
    trackPage("/" + mTag, true);
  }

}
