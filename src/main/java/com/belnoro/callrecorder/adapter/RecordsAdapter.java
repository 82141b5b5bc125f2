/*
 * Feeds a RecyclerView with call records mixed with up to three native ad rows fixed at adapter
 * positions 1, 4 and 13. getItemCount adds the ad rows to the record count, and getItemViewType
 * marks the ad positions so onCreateViewHolder inflates the ad layout for them. onBindViewHolder
 * turns every other position back into a record index by subtracting the ad rows above it. Ads
 * arrive later through updateNativeAds or updateAd and fill the slots in list order; a slot
 * without an ad is collapsed. Record rows get Today, Yesterday or Older headers placed from the
 * group sizes passed to update.
 */
package com.belnoro.callrecorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.belnoro.callrecorder.R;
import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.RecordsViewHolder> {

    /**
     * Receives record indexes, not adapter positions, from the row click listener set in
     * onBindViewHolder.
     */
    private RecordItemClickListener mClickListener;
    private List<Record> recordsData;
    private Context context;
    private int adsPosition = 0;
    /**
     * Sizes of the today and yesterday groups at the head of recordsData; the remaining records
     * count as older.
     */
    int today = 0;
    int yesterday = 0;
    /**
     * When true, date headers are hidden on every record row.
     */
    boolean search = false;
    /**
     * Ads in slot order: index 0 fills position 1, index 1 fills position 4, index 2 fills
     * position 13.
     */
    private List<NativeAd> mNativeAds;
    RoomRepository repository;
    LiveData<Boolean> subscribed;
    LiveData<Boolean> purchased;

    public RecordsAdapter(Context context, List<Record> data) {
        this.context = context;
        mNativeAds = new ArrayList<>();
        this.recordsData = data;

        Log.e("recordsTest12345", "onChanged: " + data.size());

        repository = new RoomRepository();
    }


    public RecordsAdapter(Context context, List<Record> data, LiveData<Boolean> mSubscribed, LiveData<Boolean> mPurchased) {
        this.context = context;
        mNativeAds = new ArrayList<>();
        this.recordsData = data;
        this.subscribed = mSubscribed;
        this.purchased = mPurchased;

        repository = new RoomRepository();
    }

    @NonNull
    @Override
    public RecordsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View _view = null;

        // View type 0 from getItemViewType is a record row; the only other value it returns, 1,
        // gets the ad layout.
        if (viewType == 0) {
            _view = inflater.inflate(R.layout.item_record, parent, false);
        } else {
            _view = inflater.inflate(R.layout.item_record_ads, parent, false);
        }

        return new RecordsViewHolder(_view);
    }

    /**
     * today and yesterday are group sizes. Records must come ordered as today's, then yesterday's,
     * then the rest, or the date headers land on the wrong rows.
     */
    public void update(List<Record> records, int today, int yesterday) {
        Log.e("updateRecords123", "update: today: " + today + " yesterday: " + yesterday);
        this.recordsData = records;
        this.today = today;
        this.yesterday = yesterday;

        // A full refresh is needed because a change in group sizes moves headers onto rows whose
        // record did not change.
        notifyDataSetChanged();
    }


    /**
     * pos is a record index as passed to the click listener; an adapter position past an ad row
     * would return the wrong record.
     */
    public Record getRecord(int pos) {
        return recordsData.get(pos);
    }

    /**
     * Leaves today and yesterday as they were; the search flag is what hides their headers.
     */
    public void update(List<Record> data, boolean search) {
        this.recordsData = data;
        this.search = search;
        notifyDataSetChanged();
    }

    /**
     * Only the three ad rows are refreshed; records keep their positions because getItemCount does
     * not depend on the ad list.
     */
    public void updateNativeAds(List<NativeAd> nativeAds) {
        this.mNativeAds = nativeAds;
        notifyItemChanged(1);
        notifyItemChanged(4);
        notifyItemChanged(13);
    }

    /**
     * pos is the ad list index, 0 to 2, and must be below the ad list size, or set throws. The
     * row that shows that ad, 1, 4 or 13, is refreshed.
     */
    public void updateAd(NativeAd ad, int pos) {
        mNativeAds.set(pos, ad);
        notifyItemChanged(new int[]{1, 4, 13}[pos]);
    }

    /**
     * Fills the text assets, hides the icon while keeping its space when the ad has none, and
     * hands the ad to the view last, after the assets are set.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

    }

    /**
     * Formats milliseconds as mm:ss, dropping any part of a second; 65,400 ms gives 65 s, shown as
     * 01:05, and 3,725,000 ms gives 62:05.
     */
    private String getStringFromLong(long duration) {
        long totalSecs = duration / 1000L;
        // total minutes, hours are not split off
        int mins = (int) (totalSecs / 60L);
        int secs = (int) (totalSecs % 60L);
        return (mins < 10 ? "0" + mins : mins + "") +
                ":" +
                (secs < 10 ? "0" + secs : secs + "");
    }

    /**
     * Pads to two digits: 7 becomes 07, 12 stays 12.
     */
    private String refactorTime(int integer) {
        return (integer < 10 ? "0" + integer + "" : integer + "");
    }

    @Override
    public void onBindViewHolder(@NonNull RecordsViewHolder holder, int position) {
        // Maps an adapter position to a record index by subtracting the ad rows above it: position
        // 3 gives 2, 5 gives 3, 14 gives 11. Each later check overrides the earlier one, so their
        // order matters.
        int pos = position;
        if (position > 1) {
            pos = position - 1;
        }
        if (position > 4) {
            pos = position - 2;
        }
        if (position > 13) {
            pos = position - 3;
        }

        if (position == 1 || position == 4 || position == 13) {

            // An ad slot is shown only if the list already holds an ad for its index; with two ads
            // loaded, position 13 maps to index 2 and is collapsed.
            if (mNativeAds.size() > 0 && mNativeAds.size() > getAdIndex(position)) {
                NativeAd ad = mNativeAds.get(getAdIndex(position));
                adsPosition++;
                // A slot collapsed before its ad arrived, or a reused one, is opened again.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(params);
                holder.itemView.setVisibility(View.VISIBLE);
                populateNativeAdView(ad, holder.getAdView());
            } else {
                // Height 0 plus GONE removes the empty slot so no blank gap appears between
                // records.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.height = 0;
                holder.itemView.setLayoutParams(params);
                holder.itemView.setVisibility(View.GONE);
            }

            if (position == 13) {
                adsPosition = 0;
            }

        } else {
            Log.e("posTest123", "onBindViewHolder: " + pos);
            if (pos < recordsData.size()) {
                if (recordsData.get(pos).getDate() != null) {

                    // Shows the record's Date as HH:mm, so hour 9 and minute 5 give 09:05; a null
                    // date leaves the field blank.
                    String h = refactorTime(recordsData.get(pos).getDate().getHours());
                    String m = refactorTime(recordsData.get(pos).getDate().getMinutes());

                    holder.time.setText(h + ":" + m);
                } else {
                    holder.time.setText("");
                }

                holder.title.setText(recordsData.get(pos).getContact());


                holder.duration.setText(getStringFromLong(recordsData.get(pos).getDuration()));

                // The photo string is parsed as a Uri and read through the content resolver; null
                // or empty falls back to the default avatar.
                if (recordsData.get(pos).getPhoto() != null && !recordsData.get(pos).getPhoto().equals("")) {
                    try {

                        // On IOException the default avatar is shown and the error is logged.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(recordsData.get(pos).getPhoto()));
                        holder.avatar.setImageBitmap(bitmap);
                        Log.e("ContactImageTest", "setImageBitmap: true: ");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("ContactImageTest", "setImageBitmap: exception: " + e);
                        holder.avatar.setImageResource(R.drawable.avatar);
                    }
                } else {
                    holder.avatar.setImageResource(R.drawable.avatar);
                }

                Log.e("PhotoContactTest", "onBindViewHolder: " + pos + "   photo: " + recordsData.get(pos).getPhoto());
                if (recordsData.get(pos).isFavorite()) {
                    holder.favorite.setImageResource(R.drawable.ic_star);
                } else {
                    holder.favorite.setImageResource(R.drawable.ic_star_border);
                }
                if (recordsData.get(pos).isIncome()) {
                    holder.sign.setImageResource(R.drawable.ic_call_received);
                } else {
                    holder.sign.setImageResource(R.drawable.ic_call_made);
                }

                // The record index is captured at bind time, so the listener gets the record's
                // place in recordsData and never counts ad rows.
                final int finalPos1 = pos;
                holder._itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If no listener has been set, the call throws and the catch drops it, so
                        // the click does nothing.
                        try {
                            mClickListener.onItemClick(finalPos1);
                        } catch (Exception e) {
                        }


                    }
                });

                final int finalPos = pos;
                holder.favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Writes the opposite of the current favorite flag for this record's
                            // id; the star icon changes only when the row is bound again.
                            repository.updateFavorite(!recordsData.get(finalPos).isFavorite(), recordsData.get(finalPos).getId());
                        } catch (Exception e) {
                        }

                    }
                });

                // Headers go on the first row of each nonempty group: with today 2, yesterday 3
                // and 10 records, Today sits on index 0, Yesterday on 2 and Older on 5. Every
                // other row hides its header, which a reused view may still show.
                if (today > 0 && pos == 0) {
                    holder.dateTitleContainer.setVisibility(View.VISIBLE);
                    holder.dateTitle.setText(context.getResources().getString(R.string.today));
                } else if (yesterday > 0 && pos == today) {
                    holder.dateTitleContainer.setVisibility(View.VISIBLE);
                    holder.dateTitle.setText(context.getResources().getString(R.string.yesterday));
                } else if (recordsData.size() - today - yesterday > 0 && pos == today + yesterday) {
                    holder.dateTitleContainer.setVisibility(View.VISIBLE);
                    holder.dateTitle.setText(context.getResources().getString(R.string.older));
                } else {
                    holder.dateTitleContainer.setVisibility(View.GONE);
                }

                // Search mode overrides the checks above, hiding the header on every row.
                if (search) {
                    holder.dateTitleContainer.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {


        // Adds one ad row per slot position the list can reach: 1 to 3 records give 1 ad, 4 to 11
        // give 2, and 12 or more give 3. So 12 records make 15 rows, and position 14 maps to index
        // 11.
        int adsSize = 0;
        if (recordsData.size() == 0) {
            adsSize = 0;
        } else if (recordsData.size() < 4) {
            adsSize = 1;
        } else if (recordsData.size() < 3 * 4) {
            adsSize = 2;
        } else {
            adsSize = 3;
        }

        return recordsData.size() + adsSize;
    }

    public void setClickListener(RecordItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    private int getAdIndex(int position) {
        switch (position) {
            case 1:
                return 0;
            case 4:
                return 1;
            case 13:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 1 marks the three fixed ad positions and type 0 every other row, whatever the record
     * count.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 1 || position == 4 || position == 13) {
            return 1;
        }
        return 0;
    }

    /**
     * Serves both layouts; findViewById returns null for a view absent from the inflated layout,
     * so some fields stay null depending on the row type.
     */
    public class RecordsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View _itemView;
        ImageView sign;
        TextView title;
        TextView time;
        TextView duration;
        ImageView favorite;
        LinearLayout dateTitleContainer;
        TextView dateTitle;
        CircleImageView avatar;
        LinearLayout ad;
        NativeAdView adView;

        public NativeAdView getAdView() {
            return adView;
        }

        RecordsViewHolder(View itemView) {
            super(itemView);
            _itemView = itemView;
            sign = itemView.findViewById(R.id.record_sign);
            title = itemView.findViewById(R.id.record_title);
            time = itemView.findViewById(R.id.record_time);
            duration = itemView.findViewById(R.id.record_duration);
            favorite = itemView.findViewById(R.id.favorite);
            dateTitleContainer = itemView.findViewById(R.id.date_title_container);
            dateTitle = itemView.findViewById(R.id.date_title);
            avatar = itemView.findViewById(R.id.record_avatar);
            ad = itemView.findViewById(R.id.ad);
            NativeAdView adView = itemView.findViewById(R.id.ad_view);

            this.adView = adView;

            // Only a layout with an ad view gets its asset views registered with it, so the ad SDK
            // knows which child shows which asset, and gets its ad container made visible.
            if (adView != null) {

                adView.setIconView(adView.findViewById(R.id.ad_icon));
                adView.setMediaView(adView.findViewById(R.id.ad_media));

                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

                adView.setBodyView(adView.findViewById(R.id.ad_body));

                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_view));

                ad.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Reports the raw adapter position, which counts ad rows, unlike the listener set in
         * onBindViewHolder.
         */
        @Override
        public void onClick(View view) {


            if (mClickListener != null) {
                mClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

    public interface RecordItemClickListener {
        void onItemClick(int pos);
    }
}
