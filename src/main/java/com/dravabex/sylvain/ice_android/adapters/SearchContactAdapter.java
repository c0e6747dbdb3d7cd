/*
 * RecyclerView adapter that shows each contact of a given list as a row with "first last" name and
 * phone number, and reports taps to a listener by row position. It keeps the list it receives
 * rather than a copy, so the owner changes that list and then calls notifyDataSetChanged. Each
 * ViewHolder listens to clicks on its own row view.
 */
package com.dravabex.sylvain.ice_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.sylvain.ice_android.R;
import com.dravabex.sylvain.ice_android.models.EmergencyContact;

import java.util.ArrayList;

public class SearchContactAdapter extends RecyclerView.Adapter<SearchContactAdapter.ViewHolder>{

    private ArrayList<EmergencyContact> contacts;
    private SearchContactListener searchContactListener;

    /**
     * Implemented by the host screen; the position indexes the list this adapter was given.
     */
    public interface SearchContactListener{
        void onContactSelected(int position);
    }

    public SearchContactAdapter(ArrayList<EmergencyContact> contacts, SearchContactListener searchContactListener){
        this.contacts = contacts;
        this.searchContactListener = searchContactListener;
    }

    @Override
    public SearchContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView attaches row views itself.
        View contactView = inflater.inflate(R.layout.item_search_contact, parent, false);

        SearchContactAdapter.ViewHolder viewHolder = new SearchContactAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchContactAdapter.ViewHolder viewHolder, int position) {
        // First and last name are joined by one space, so a missing first name shows a leading
        // space.
        viewHolder.contactNameTextView.setText(contacts.get(position).getFirstName() + " " + contacts.get(position).getLastName());
        viewHolder.contactPhoneTextView.setText(contacts.get(position).getPhoneNumber());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        if(contacts != null) {
            return contacts.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView contactNameTextView;
        public TextView contactPhoneTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            contactNameTextView = itemView.findViewById(R.id.contact_name_textview);
            contactPhoneTextView = itemView.findViewById(R.id.contact_number_textview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Holders are recycled, so the position is read at click time rather than stored when
            // the row is bound.
            searchContactListener.onContactSelected(getPosition());
        }
    }
}
