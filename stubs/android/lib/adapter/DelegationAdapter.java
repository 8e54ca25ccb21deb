package lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sectioned RecyclerView adapter library the app was built with, which no registry
 * serves. The adapter shows its sections one after another; each section has an optional header
 * row and one row per item. A row's view type is the layout it is inflated from.
 */
public class DelegationAdapter extends RecyclerView.Adapter<DelegationAdapter.Holder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    /** VIEW_TYPE_HEADER for a section's header row, VIEW_TYPE_ITEM for an item row. */
    public int getItemType(int position) {
        return indexInSection(position) < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /** The section that holds the row at this position. */
    public Section getItem(int position) {
        for (Section section : sections) {
            if (position < section.getRowCount()) return section;
            position -= section.getRowCount();
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    /** The row's index among its section's items; -1 for the header row. */
    private int indexInSection(int position) {
        for (Section section : sections) {
            if (position < section.getRowCount()) return section.hasHeader() ? position - 1 : position;
            position -= section.getRowCount();
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) count += section.getRowCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getItem(position);
        return indexInSection(position) < 0 ? section.headerLayout : section.itemLayout;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Section section = getItem(position);
        int index = indexInSection(position);
        if (index < 0) section.onBindHeaderViewHolder(holder);
        else section.onBindItemViewHolder(holder, index);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    /** A header layout of 0 means the section has no header row. */
    public abstract static class Section {
        private final int headerLayout;
        private final int itemLayout;

        protected Section(int headerLayout, int itemLayout) {
            this.headerLayout = headerLayout;
            this.itemLayout = itemLayout;
        }

        public abstract int getContentItemsTotal();

        public abstract void onBindItemViewHolder(Holder holder, int position);

        public void onBindHeaderViewHolder(Holder holder) {
        }

        boolean hasHeader() {
            return headerLayout != 0;
        }

        int getRowCount() {
            return getContentItemsTotal() + (hasHeader() ? 1 : 0);
        }
    }
}
