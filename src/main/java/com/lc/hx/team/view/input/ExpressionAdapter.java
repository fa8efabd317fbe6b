/*
 * Grid adapter whose items are drawable resource names. Each name is resolved at runtime to an
 * image, except the "delete_expression" entry, which shows a delete icon. The whole row is tagged
 * with its position and uses the adapter as its click listener. A click maps back to the name and
 * hands it to the single OnExpressionClickListener.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lc.hx.R;

import java.util.List;

/**
 * 聊天表情基本数据Adapter
 */
public class ExpressionAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<String> expressions;
    private OnExpressionClickListener listener;

    public ExpressionAdapter(Context context, List<String> expressions) {
        this.context = context;
        this.expressions = expressions;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 items.
        return expressions == null ? 0 : expressions.size();
    }

    public String getExpression(int position) {
        return expressions.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getExpression(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cht_item_expression, null);
        }

        final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_expression);
        final String expressionId = getExpression(position);
        // "delete_expression" is a marker entry that shows the delete icon instead of a named
        // drawable.
        if (!"delete_expression".equals(expressionId)) {
            // Looks up the drawable id by name in the app's own package, so each expression string
            // must match a drawable resource name.
            final int rid = context.getResources().getIdentifier(expressionId, "drawable", context.getPackageName());
            iv.setImageResource(rid);
        } else {
            iv.setImageResource(R.drawable.cht_ic_delete);
        }

        // Tag and listener are set on the whole row on every bind, because convertView may be a
        // recycled row.
        convertView.setTag(position);
        convertView.setOnClickListener(this);

        return convertView;
    }

    public void setListener(OnExpressionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position stored in getView to find the clicked expression name.
        final int position = (int) v.getTag();
        final String expressionId = getExpression(position);
        if (listener != null) {
            listener.onExpressionClick(this, position, expressionId);
        }
    }

    public interface OnExpressionClickListener {
        void onExpressionClick(ExpressionAdapter expressionAdapter, int position, String expressionId);
    }
}
