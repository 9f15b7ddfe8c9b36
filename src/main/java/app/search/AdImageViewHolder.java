package app.search;

import androidx.recyclerview.widget.RecyclerView;

public class AdImageViewHolder extends RecyclerView.ViewHolder {
    final AdImageView imageView;

    public AdImageViewHolder(AdImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
