/*
 * RecyclerView adapter that reports zero items, so the RecyclerView never asks it to create or
 * bind a row; its view holder only passes the item view to the base ViewHolder.
 */
package com.example.administrator.bangya.company.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CompanyNameAdapter extends RecyclerView.Adapter<CompanyNameAdapter.CompayNameViewHolder> {

    @NonNull
    @Override
    public CompayNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull CompayNameViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A count of zero is why onCreateViewHolder and onBindViewHolder are never called.
        return 0;
    }

    class CompayNameViewHolder extends RecyclerView.ViewHolder {

        public CompayNameViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
