// Stand-in for the game list of the maker's in-house games SDK: a banner and the games of the
// library JSON (DataCenterSharef), each with its icon and title. A tap reports the game; scrolling
// the list down hides the host's panel and scrolling up shows it again.
package smarttools.bananaone.ui.widget.gamelist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import sdk.base.util.DataCenterSharef;
import smarttools.bananaone.ui.widget.gamelist.model.GameInfo;

public class GamesFragment extends Fragment {
    private static final String KEY_DEFAULT_ICON = "default_icon";
    private static final String KEY_BANNER_BACKGROUND = "banner_background";

    public interface OnGameSelectedListener {
        void onGameSelected(GameInfo gameInfo);
    }

    public interface PanelVisibilityListener {
        void onPanelHide();

        void onPanelShow();
    }

    public static class Builder {
        private final Bundle arguments = new Bundle();

        public Builder setDefaultIcon(int drawableRes) {
            arguments.putInt(KEY_DEFAULT_ICON, drawableRes);
            return this;
        }

        public Builder setBannerBackground(int drawableRes) {
            arguments.putInt(KEY_BANNER_BACKGROUND, drawableRes);
            return this;
        }

        public GamesFragment create() {
            GamesFragment fragment = new GamesFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    private OnGameSelectedListener onGameSelectedListener;
    private PanelVisibilityListener panelVisibilityListener;

    public void setOnGameSelectedListener(OnGameSelectedListener listener) {
        onGameSelectedListener = listener;
    }

    public void setPanelVisibilityListener(PanelVisibilityListener listener) {
        panelVisibilityListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final float density = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        View banner = new View(getContext());
        banner.setBackgroundResource(requireArguments().getInt(KEY_BANNER_BACKGROUND));
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (96 * density)));
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new GameAdapter(DataCenterSharef.getInstance(requireContext()).getGames(), density));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (panelVisibilityListener != null && dy > 0) {
                    panelVisibilityListener.onPanelHide();
                } else if (panelVisibilityListener != null && dy < 0) {
                    panelVisibilityListener.onPanelShow();
                }
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    private class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<GameInfo> games;
        private final float density;

        GameAdapter(List<GameInfo> games, float density) {
            this.games = games;
            this.density = density;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (8 * density);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new ImageView(parent.getContext()), (int) (48 * density), (int) (48 * density));
            TextView title = new TextView(parent.getContext());
            title.setPadding(padding, 0, 0, 0);
            row.addView(title);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final GameInfo game = games.get(position);
            final LinearLayout row = (LinearLayout) holder.itemView;
            Glide.with(row.getContext().getApplicationContext()).load(game.icon)
                    .placeholder(requireArguments().getInt(KEY_DEFAULT_ICON))
                    .into((ImageView) row.getChildAt(0));
            ((TextView) row.getChildAt(1)).setText(game.title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onGameSelectedListener != null) {
                        onGameSelectedListener.onGameSelected(game);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }
}
