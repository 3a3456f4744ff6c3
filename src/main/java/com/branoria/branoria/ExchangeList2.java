/*
 * Binds an ExchangeListAdapter to the listView inside a view the caller has already inflated.
 * Binding happens at once in the constructor, and the click handler does nothing.
 */
package com.branoria.branoria;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.branoria.branoria.adapter.ExchangeListAdapter;

public class ExchangeList2 implements View.OnClickListener {
    private Context context;
    private ListView listView;
    private ExchangeListAdapter adapter;
    private View view;

    /**
     * The given view must contain R.id.listView.
     */
    public ExchangeList2(Context context, View view) {
        this.context = context;
        this.view = view;
        initView();
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ExchangeListAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }
}
