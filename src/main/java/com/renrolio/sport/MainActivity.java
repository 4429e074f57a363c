/*
 * Builds the launcher: a one-row grid of dashboard tiles above a container holding one screen at a
 * time. The tiles list drives everything. Its size sets each tile's width and the grid's column
 * count, and a tapped tile's position in the list picks the fragment to show.
 */
package com.renrolio.sport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolio.sport.adapters.DashboardGridAdapter;
import com.renrolio.sport.core.DashboardModel;
import com.renrolio.sport.fragments.AlertFragment;
import com.renrolio.sport.fragments.CartFragment;
import com.renrolio.sport.fragments.ChatFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher: a dashboard of square tiles, one for each screen, above the screen last tapped.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        List<DashboardModel> tiles = Arrays.asList(
                new DashboardModel(getString(R.string.dashboard_alerts), R.drawable.image_alert),
                new DashboardModel(getString(R.string.dashboard_shop), R.drawable.image_shop),
                new DashboardModel(getString(R.string.dashboard_chat), R.drawable.image_chat));
        // The tiles share the screen's width in one row.
        DashboardGridAdapter dashboardGridAdapter = new DashboardGridAdapter(tiles, getResources().getDisplayMetrics().widthPixels / tiles.size());
        dashboardGridAdapter.setOnSelectListener(dashboardModel -> {
            Fragment fragment;
            // DashboardModel does not override equals, so indexOf finds the tapped instance
            // itself. Index 0 opens alerts, 1 the shop, and any other index the chat, so
            // reordering the list changes which screen a tile opens.
            switch (tiles.indexOf(dashboardModel)) {
                case 0:
                    fragment = new AlertFragment();
                    break;
                case 1:
                    fragment = new CartFragment();
                    break;
                default:
                    fragment = new ChatFragment();
                    break;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).commit();
        });

        RecyclerView mainDashboardRecyclerView = findViewById(R.id.mainDashboardRecyclerView);
        // The span count equals the tile count, so every tile sits in one row at the width
        // computed above. For example, 1080 px / 3 gives 360 px each.
        mainDashboardRecyclerView.setLayoutManager(new GridLayoutManager(this, tiles.size()));
        mainDashboardRecyclerView.setAdapter(dashboardGridAdapter);
    }
}
