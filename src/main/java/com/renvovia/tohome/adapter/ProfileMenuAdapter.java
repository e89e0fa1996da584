/*
 * Builds the profile screen's menu as a list of CartItem rows: a profile header row with type 10
 * and menu rows with type 11. The header shows the cached user's avatar, name and email when
 * logged in, or a not-logged-in label and the item's icon otherwise. Each row passes its position
 * and item to the IndexedCallback on tap. Both onCreateViewHolder and the holder choose the layout
 * and the views by that same type value.
 */
package com.renvovia.tohome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.renvovia.tohome.R;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.p.IndexedCallback;
import com.renvovia.tohome.product.CartItem;
import com.renvovia.tohome.util.AppUtils;

import java.util.List;

public class ProfileMenuAdapter extends RecyclerView.Adapter<ProfileMenuAdapter.ProfileMenuViewHolder> {

    private List<CartItem> items;
    private Context context;
    private IndexedCallback listener;

    public ProfileMenuAdapter(Context context, List<CartItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ProfileMenuViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CartItem item = this.items.get(position);
        // type 10 is the profile header row
        if(item.type == 10){
            UserCache cache = UserCache.getInstance();
            // Login state and profile fields come from the UserCache singleton at bind time, so a
            // change there shows only after the row is rebound.
            if(cache.isLoginStatus()) {
                String profile = cache.getProfile();
                // With no profile URL the avatar is left as it was; otherwise Glide loads it with
                // a circle crop, showing default_user while loading and on error.
                if (profile != null && profile.length() > 0) {
                    RequestBuilder<Drawable> request = Glide.with(context).load(profile);
                    request.apply(RequestOptions.circleCropTransform());
                    request.apply(RequestOptions.placeholderOf(R.drawable.default_user));
                    request.apply(RequestOptions.errorOf(R.drawable.default_user));
                    request.into(holder.avatarView);
                }
                holder.emailView.setVisibility(View.VISIBLE);
                String email = cache.getEmail();
                holder.emailView.setText(email);
                // First and last name are joined with two spaces.
                String name = cache.getFirstName() + "  " + cache.getLastName();
                holder.displayNameView.setText(name);
            }else {
                // When logged out, the header shows the item's own icon in place of the avatar.
                holder.avatarView.setImageResource(item.iconRes);
                String userNotLogined = AppUtils.getStringResource(R.string.not_logined);
                holder.displayNameView.setText(userNotLogined);
                holder.emailView.setVisibility(View.GONE);
            }
        }else {
            // Menu rows need type 11, since only then does the holder find titleView and iconView.
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onIndexed(position, item);
                }
            }
        });
    }

    public void setListener(IndexedCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type is the view type, so header and menu rows get separate holders and
        // layouts.
        return this.items.get(position).type;
    }

    @Override
    public ProfileMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 10 gets the profile layout; every other type gets the menu item layout.
        if(viewType == 10){
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.cell_profile, parent, false);
            return new ProfileMenuViewHolder(view, viewType);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cell_menu_item, parent, false);
        return new ProfileMenuViewHolder(view, viewType);
    }

    class ProfileMenuViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView, iconView;
        TextView displayNameView, emailView, titleView;
        View rootView;

        /**
         * t is the view type. Each layout's tap target has a different id: itemView on the header
         * and item on menu rows.
         */
        public ProfileMenuViewHolder(View v, int t) {
            super(v);
            if(t == 10){
                avatarView = v.findViewById(R.id.imgUserProfile);
                displayNameView = v.findViewById(R.id.textDisplayName);
                emailView = v.findViewById(R.id.textEmail);
                rootView = v.findViewById(R.id.itemView);
            } else if(t == 11){
                titleView = v.findViewById(R.id.textTitle);
                iconView = v.findViewById(R.id.menuIcon);
                rootView = v.findViewById(R.id.item);
            }
        }
    }
}
