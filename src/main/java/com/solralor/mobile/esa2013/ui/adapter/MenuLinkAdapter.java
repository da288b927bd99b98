package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralor.mobile.MenuLink;
import com.solralor.mobile.esa2013.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for a list of menu links.<br>
 * Each Item displays a localized title and an icon associated with it.<br>
 * 
 */
public class MenuLinkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private LayoutInflater mInflater;
    private List<MenuLink> menus;
    private Context context;

    public MenuLinkAdapter(Context context, LayoutInflater inflater, List<MenuLink> menus) {
        mInflater = inflater;
        this.context = context;
        this.menus = menus;
    }

    public int getCount() {
        return menus.size();
    }

    public MenuLink getItem(int position) {
        return menus.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        IconizedMenuItemViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to reinflate it. We only inflate a new View when the convertView
        // supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_general_info, parent, false);

            // Creates a ViewHolder and store references to the two children
            // views
            // we want to bind data to.
            holder = new IconizedMenuItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.general_info_first_line);
            holder.icon = (ImageView) convertView.findViewById(R.id.general_info_icon);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (IconizedMenuItemViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        MenuLink inf = getItem(position);

        // The locale is read on every bind, so the title follows whatever configuration the
        // resources hold at that moment.
        Locale current = context.getResources().getConfiguration().locale;
        Log.d("CURRENT LOCALE", current.getCountry());
        // Pick the German or English title depending on the device country.
        if (current.getCountry().equals("DE")) {
            String output = inf.getTitle_de();
            holder.name.setText(output);

        } else {
            String output = inf.getTitle_en();
            holder.name.setText(output);
        }

        // The logo name must not be null. Every ".png" in it is removed, so "news.png" becomes
        // "news" and is looked up as a drawable in the app's own package.
        String iconname = inf.getLogo_name().replace(".png", "");
        
        // getIdentifier returns 0 when no drawable of that name exists.
        int resourceID = context.getResources().getIdentifier(iconname, "drawable", context.getApplicationContext().getPackageName());

        holder.icon.setImageResource(resourceID);

        return convertView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    class IconizedMenuItemViewHolder {
        ImageView icon;
        TextView name;
    }

    /**
     * Looks up a public static int field by name through reflection, for example a drawable field
     * on an R class. Returns 0 if the field is missing or cannot be read as an int. Errors are
     * printed, not thrown.
     */
    public static int getResId(String variableName, Class<?> clazz) {
        int resId = 0;

        try {
            Field field = clazz.getField(variableName);
            try {
                resId = field.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resId;
    }
}
