/*
 * Lists the names of NormalItemA4M entries in a RecyclerView, as a grid or a plain list, and opens
 * NormalActivityA4M for a tapped entry. The click handler copies the entry's slug and name into
 * two fields, and GetNormalView reads them straight away to fill the intent extras "slug" and
 * "title". No ad is shown on this path.
 */
package zaldebex.app.adapters_a4m;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.acts_a4m.NormalActivityA4M;
import zaldebex.app.consts_a4m.models_a4m.NormalItemA4M;

import com.safedk.android.utils.Logger;

import java.util.List;

public class NormalAdapterA4M extends RecyclerView.Adapter<NormalAdapterA4M.ViewHolder> {
    private final Activity activity;
    private final List<NormalItemA4M> items;
    private final boolean grid;
    /**
     * Set only by the most recent click and read at once by GetNormalView.
     */
    private String g_slug,g_title;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView normal_item_name;
        ViewHolder(View view) {
            super(view);
            normal_item_name = view.findViewById(R.id.normal_item_name);
        }
    }
    public NormalAdapterA4M(Activity activity, List<NormalItemA4M> items, boolean grid) {
        this.activity = activity;
        this.items = items;
        this.grid = grid;
    }
    @NonNull
    @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int item;
        if (grid) {
            item = R.layout.normal_grid_item__a4m;
        } else {
            item = R.layout.normal_item__a4m;
        }
        return new ViewHolder(LayoutInflater.from(activity).inflate(item,parent,false));
    }
    /**
     * The name is the only field shown; the click listener is replaced on each bind, so the
     * handler always belongs to the current item.
     */
    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        NormalItemA4M current = items.get(pos);
        holder.normal_item_name.setText(current.getName());
        holder.itemView.setOnClickListener(v -> {
            g_slug = current.getSlug();
            g_title = current.getName();
            GetNormalView();
        });
    }
    private void GetNormalView() {
        Intent intent = new Intent(activity,NormalActivityA4M.class);
        intent.putExtra("slug",g_slug);
        intent.putExtra("title",g_title);
        // FLAG_ACTIVITY_NEW_TASK makes the activity start in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Activity_startActivity(activity, intent);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Logs, then starts the activity; a null intent is ignored.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }
}
