/*
 * Row adapter over ActivityCursorAdaptor. After the base class fills a check-in row, updateInfo
 * overwrites the row's place line with a tappable business name built from the check-in's
 * business. The constructors only forward the context, the layout id and, in one case, the image
 * fetcher to the base class.
 */
package me.welretor.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.view.View;

import java.util.List;

import me.dd.cache.cursoradaptors.ActivityCursorAdaptor;
import me.welretor.api.model.Checkin;
import me.welretor.image.ImageFetcher;

public class ActivityFeedListAdapter extends ActivityCursorAdaptor {
    public ActivityFeedListAdapter(Context context, int resourceId,
                                   List<Checkin> listCheckins) {
        super(context, resourceId);
    }

    public ActivityFeedListAdapter(Context context, int resource,
                                   ImageFetcher imageResizer) {
        super(context, resource, imageResizer);
    }

    public ActivityFeedListAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    protected void updateInfo(View listItemView, ActivityInfoView infoView, Checkin checkin, ImageFetcher imageWorker) {
        super.updateInfo(listItemView, infoView, checkin, imageWorker);

        // Html.fromHtml(...).toString() turns the stored name into plain text, decoding entities
        // and dropping tags, before DDLinkify wraps it as a link keyed by the business item id.
        Spannable buzName = DDLinkify.linkifyBusiness(getContext(), Html.fromHtml(checkin.getBusiness().getName()).toString(), checkin.getBusiness().getItemId());
        String imageUrl = checkin.getBusiness().getTypeImageUrl();

        infoView.setPlaceName(buzName, imageUrl);
    }
}
