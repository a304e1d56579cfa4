/*
 * Feeds a list of CategoryModle items into an AdapterView, showing one card per item with its
 * title. getView inflates the category_item layout, sets the font and title, and attaches a click
 * listener that opens DetailActivity. That listener passes the item's title and description, plus
 * the whole list, as extras. The inflater is obtained in the constructor and stored in a static
 * field, so an adapter must be constructed before getView can run.
 */
package com.ek.nakhish.chaose_magic.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ek.nakhish.chaose_magic.DetailActivity;
import com.ek.nakhish.chaose_magic.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private ArrayList<CategoryModle> catArray;
    private Context context;

    public CategoryAdapter(Context context, ArrayList<CategoryModle> catArray) {
        this.context = context;
        this.catArray = catArray;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return catArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the model, so callers that need the item must read
        // catArray themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static LayoutInflater inflater = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a new row, holder and typeface.
        final ViewHolder viewHolder = new ViewHolder();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "montserrat_semiBold.otf");
        View view = inflater.inflate(R.layout.category_item, null);
        viewHolder.textView = view.findViewById(R.id.tvCategoryText);
        viewHolder.cardView = view.findViewById(R.id.card_view_category);
        viewHolder.textView.setTypeface(font);
        viewHolder.textView.setText(catArray.get(position).getTitle());

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailActivity.class);
                // position is final, so the listener reads from catArray at click time the item at
                // the index this row was built for.
                intent.putExtra("TITLE",catArray.get(position).getTitle());
                intent.putExtra("DESC",catArray.get(position).getDesc());
                // The ArrayList goes in as a Serializable extra, so its elements are serialized
                // with it.
                intent.putExtra("CAT_LIST",catArray);
                context.startActivity(intent);
            }
        });

        return view;
    }

    public static class ViewHolder {
        TextView textView;
        CardView cardView;
    }
}
