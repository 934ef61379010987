/*
 * Binds one list of strings to item_member rows, and the members flag picks both the button label
 * and which listener method a tap reaches. The caller owns the list and the listener. The adapter
 * keeps the list by reference, so changes to it show only after the caller notifies the adapter.
 */
package family.comes.first.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import family.comes.first.R;

import java.util.ArrayList;

/**
 * Rows of member user numbers (with delete) or of circle ids (with exit).
 */
public class MyCircleAdapter extends RecyclerView.Adapter<MyCircleAdapter.ViewHolder> {

    /**
     * Implemented by the screen that owns the rows; exactly one of its methods fires per tap,
     * chosen by the adapter's members flag.
     */
    public interface CircleDeleteListner {
        void onDeleteMember(String userNo);

        void onExitCircle(String circleId);
    }

    private final Context context;
    private final ArrayList<String> ids;
    private final boolean members;
    private final CircleDeleteListner listner;

    public MyCircleAdapter(Context context, ArrayList<String> ids, boolean members, CircleDeleteListner listner) {
        this.context = context;
        this.ids = ids;
        this.members = members;
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The id is captured at bind time, so a tap reports the string this row showed when it was
        // bound, not a later list entry at the same index.
        final String id = ids.get(position);
        holder.tvId.setText(id);
        holder.tvAction.setText(members ? "Delete" : "Exit");
        holder.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (members) {
                    listner.onDeleteMember(id);
                } else {
                    listner.onExitCircle(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvId, tvAction;

        ViewHolder(View view) {
            super(view);
            tvId = view.findViewById(R.id.tv_id);
            tvAction = view.findViewById(R.id.tv_action);
        }
    }
}
