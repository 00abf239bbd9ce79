/*
 * Binds each SFSResultModel in the list to a recycled row showing its name, first address line,
 * logo and an optional coupon icon. getView inflates a row only when the ListView offers no view
 * to reuse. It caches the row's child views in a ViewHolder kept as the row's tag, then rebinds
 * colours, texts, image and coupon state for the requested position. Row colours come from the
 * same preference keys the activity uses. Tapping a coupon icon opens WebPageDisplay with the URL
 * kept in the icon's tag.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.WebPageDisplay;

import java.util.ArrayList;

public class SFSResultAdapter extends BaseAdapter {
    private static final String TAG = "Hood Adapter";
    /**
     * Static, so it is shared by all adapters; each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    private SharedPreferences applicationPreferences;
    private ArrayList<SFSResultModel> data;
    private Activity activity;
    private ImageLoader imageLoader;

    public SFSResultAdapter(Activity a, ArrayList<SFSResultModel> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        applicationPreferences = PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext());
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model; SFSResult's click listener reads its own data list
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on each getView call, so it holds only the last row returned.
     */
    View vi = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        vi = convertView;
        // A null convertView means no row is free for reuse, so a new row and holder are created
        // once and later reused.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.sfsresultinflator, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) vi.findViewById(R.id.txtSFSResultINFHead);
            holder.txtAddress = (TextView) vi.findViewById(R.id.txtSFSResultINFAddress);
            holder.img = (ImageView) vi.findViewById(R.id.imgSFSResultINFLogo);
            holder.ivCouponImage = (ImageView) vi.findViewById(R.id.ivSFSResultINCouponImage);
            holder.layout = (LinearLayout) vi.findViewById(R.id.layoutSFSResultINFMain);
            holder.separator = (LinearLayout) vi.findViewById(R.id.layoutSFSResultINFSeparator);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        holder.separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
        // Positions 0, 2, 4 get EvenRow and 1, 3, 5 get OddRow.
        if (position % 2 == 0) {
            int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
            holder.layout.setBackgroundColor(colorcode);
        } else {
            int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
            holder.layout.setBackgroundColor(colorcode);
        }
        // The icon is shown only when the URL is neither empty nor the text "null". Both branches
        // set visibility, because a recycled row keeps the state of the item it showed before.
        if (!data.get(position).getCouponURL().toString().trim().equalsIgnoreCase("") && !data.get(position).getCouponURL().toString().trim().equalsIgnoreCase("null")) {
            holder.ivCouponImage.setVisibility(View.VISIBLE);
            // The tag carries the URL to the click listener below.
            holder.ivCouponImage.setTag(data.get(position).getCouponURL().toString().trim());
        } else {
            holder.ivCouponImage.setVisibility(View.GONE);
        }
        holder.txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        holder.txtAddress.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        holder.txtName.setText(data.get(position).Name);
        holder.txtAddress.setText(data.get(position).Address1);
        // The tag is updated before loading so a reused ImageView carries the URL of the item it
        // now shows.
        holder.img.setTag(data.get(position).getImageUrl().toString().trim());
        imageLoader.DisplayImage(data.get(position).getImageUrl().toString().trim(), activity, holder.img);
        // The listener reads the URL from the view's tag at click time, so a recycled row opens
        // the URL of its current item.
        holder.ivCouponImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = v.getTag().toString().trim();
                Intent i = new Intent(activity, WebPageDisplay.class);
                Bundle b = new Bundle();
                b.putBoolean("ShowToolbar", true);
                b.putBoolean("ScalePage", true);
                // Passes the launching activity's local class name along with the URL and display
                // flags.
                b.putString("ClassName", activity.getLocalClassName());
                b.putString("Url", url);
                i.putExtras(b);
                activity.startActivity(i);
            }
        });
        return vi;
    }

    public static class ViewHolder {
        public TextView txtName, txtAddress;
        public ImageView img, ivCouponImage;
        public LinearLayout layout, separator;
    }
}
