/*
 * Shows the places of all service points in one grid and returns the tapped place. The adapter's
 * fillList loads every service point, sorts them, and appends each point's instances in that
 * order. As a result, places stay grouped by their service point. A tap puts that instance into
 * the result intent, sets RESULT_OK and closes the screen.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.gui.PosGridAdapter;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.ServicePoint;
import si.quasara.simpos.client.android.data.ServicePointInstance;
import si.quasara.simpos.client.android.db.ServicePointEntityManager;

/**
 * Grid of every place of every service point. The tapped one is returned in
 * "SelectedServicePointInstance".
 */
public class ServicePointsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_points);

        // Declared final because the click listener below reads items from it by position.
        final PosGridAdapter<ServicePointInstance> adapter = new PosGridAdapter<ServicePointInstance>(this) {
            @Override
            public List<ServicePointInstance> fillList() {
                List<ServicePoint> servicePoints = new ServicePointEntityManager(ServicePointsActivity.this).findAll();
                // The sort uses ServicePoint's natural ordering and sets the grid's order. For
                // example, with points B (b1, b2) and A (a1), and A sorting first, the grid shows
                // a1, b1, b2.
                Collections.sort(servicePoints);
                List<ServicePointInstance> instances = new ArrayList<ServicePointInstance>();
                for (ServicePoint servicePoint : servicePoints) {
                    // A point without instances adds nothing, and with no service points at all
                    // the grid is empty.
                    instances.addAll(servicePoint.getInstances());
                }
                return instances;
            }
        };
        GridView grid = (GridView) findViewById(R.id.service_points_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Instances all have id 0, so the position picks the instance.
                Intent result = new Intent();
                // The instance travels as an extra, so ServicePointInstance must be Parcelable or
                // Serializable; the caller reads this key.
                result.putExtra("SelectedServicePointInstance", adapter.getItem(position));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
