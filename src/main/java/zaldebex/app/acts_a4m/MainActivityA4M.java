/*
 * Sets up the main screen, which inflates a layout with a bottom navigation bar and a navigation
 * host. It links the bar to the host's NavController, so tapping an item switches destinations and
 * the highlighted item follows navigation changes.
 */
package zaldebex.app.acts_a4m;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import zaldebex.app.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivityA4M extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main__a4m);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(MainActivityA4M.this, R.id.nav_host_fragment_activity_main);
        NavigationUI.setupWithNavController(navView, navController);
    }
}
