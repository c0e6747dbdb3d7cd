package com.dravabex.sylvain.ice_android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravabex.sylvain.ice_android.R;

/**
 * Content of the navigation drawer. Each item reports its navigation id to the hosting activity,
 * which must implement {@link DrawerActionsListener}.
 */
public class DrawerFragment extends Fragment {

    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        initItem(view, R.id.drawer_item_settings, 0);
        initItem(view, R.id.drawer_item_share, 1);
        initItem(view, R.id.drawer_item_suggestions, 2);
        initItem(view, R.id.drawer_item_donate, 3);
        initItem(view, R.id.drawer_item_faq, 5);
        initItem(view, R.id.drawer_item_rate, 6);
        initItem(view, R.id.drawer_item_export, 7);
        initItem(view, R.id.drawer_item_import, 8);
        initItem(view, R.id.drawer_item_tutorial, 9);
        return view;
    }

    private void initItem(View root, int viewId, final int navigationId) {
        root.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DrawerActionsListener) getActivity()).onNavigation(navigationId);
            }
        });
    }

    public interface DrawerActionsListener {
        void onNavigation(int id);
    }
}
