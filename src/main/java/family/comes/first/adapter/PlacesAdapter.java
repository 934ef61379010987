/*
 * Shows each PlacesModel in an item_place row with its name and details, and forwards taps on the
 * edit view to the listener together with the row's position. The list is held by reference, so
 * edits the listener makes to a PlacesModel show only after the caller notifies the adapter.
 */
package family.comes.first.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import family.comes.first.R;
import family.comes.first.model.PlacesModel;

import java.util.List;

/**
 * Rows of saved places; a row's edit icon hands the place to the listener.
 */
public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.ViewHolder> {

    public interface PlaceListner {
        void onEdit(PlacesModel placesModel, int position);
    }

    private final Context context;
    private final List<PlacesModel> places;
    private final PlaceListner listner;

    public PlacesAdapter(Context context, List<PlacesModel> places, PlaceListner listner) {
        this.context = context;
        this.places = places;
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_place, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PlacesModel place = places.get(position);
        holder.tvName.setText(place.getLocation_name());
        holder.tvDetails.setText(place.getLocation_details());
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after rows above it move; it is RecyclerView.NO_POSITION (-1) while the row is
                // being removed or before a layout pass.
                listner.onEdit(place, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvDetails;
        final View ivEdit;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvDetails = view.findViewById(R.id.tv_details);
            ivEdit = view.findViewById(R.id.iv_edit);
        }
    }
}
