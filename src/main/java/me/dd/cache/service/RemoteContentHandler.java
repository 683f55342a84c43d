/*
 * Turns lists of API model objects into ordered ContentProviderOperation batches that DDService
 * applies with applyBatch; nothing is written here. Each batch puts any delete of stale cached
 * rows first and inserts parent rows, such as businesses and users, before the rows that refer to
 * them. Some builders read the first element of the list, so those callers must pass a list that
 * is not empty.
 */
package me.dd.cache.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.welretor.api.model.Business;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.Image;
import me.welretor.api.model.ItemTiming;
import me.welretor.api.model.Topic;
import me.welretor.api.model.User;
import me.welretor.provider.DDProvider;

public class RemoteContentHandler {

    /**
     * For each user, a membership row linking the user to groupId comes first, but only when
     * isGroupUsers is set, followed by the user row. For example, three users with isGroupUsers
     * set give six operations.
     */
    public ArrayList<ContentProviderOperation> parseUser(List<User> mUsers, boolean isGroupUsers, long groupId) throws IOException {

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        for (User user : mUsers) {

            if (isGroupUsers) {
                batch.add(ContentProviderOperation.newInsert(DDProvider.UserGroupsTable.CONTENT_URI).withValues(DDProvider.getContentValuesForUserGroups(user.getUserId(), groupId)).build());
            }
            batch.add(ContentProviderOperation.newInsert(DDProvider.UserTable.CONTENT_URI).withValues(DDProvider.getContentValuesForUser(user)).build());
        }

        return batch;
    }

    public ArrayList<ContentProviderOperation> parseTopic(List<Topic> mTopics) throws IOException {

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // The subject id of the first topic is used in the URI of every insert, so the topics are
        // expected to share one subject. An empty list fails here.
        int subjectId = mTopics.get(0).getSubjectId();

        String subid = String.valueOf(subjectId);

        for (Topic topic : mTopics) {

            batch.add(ContentProviderOperation.newInsert(DDProvider.TopicTable.buildGetBySubjectId(subid)).withValues(DDProvider.getContentValuesForTopic(topic)).build());
        }

        return batch;
    }

    /**
     * Clears the businesses cached for the topic, stores the topic again, then adds each business
     * followed by its timings. For example, two businesses with three timings each give 1 + 1 + 2
     * + 6 = 10 operations.
     */
    public ArrayList<ContentProviderOperation> parseBusiness(List<Business> mBusinesses, Topic mTopic) throws IOException {

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        String mtopicId = String.valueOf(mTopic.getTopicId());

        batch.add(ContentProviderOperation.newDelete(DDProvider.BusinessTable.buildGetByTopicUri(mtopicId)).build());

        batch.add(ContentProviderOperation.newInsert(DDProvider.TopicTable.CONTENT_URI).withValues(DDProvider.getContentValuesForTopic(mTopic)).build());

        for (Business business : mBusinesses) {

            batch.add(ContentProviderOperation.newInsert(DDProvider.BusinessTable.buildGetByTopicUri(mtopicId)).withValues(DDProvider.getContentValuesForBusiness(business)).build());

            for (ItemTiming it : business.getItemTimings()) {

                batch.add(ContentProviderOperation.newInsert(DDProvider.ItemTimingsTable.CONTENT_URI).withValues(DDProvider.getContentValuesForTiming(it, business.getItemId())).build());
            }
        }

        return batch;
    }

    /**
     * The tag is "local", "friend", "global" or "user", and any other value is taken as an item
     * id. Clearing happens only on page 1, so later pages are added to the rows already cached.
     */
    public ArrayList<ContentProviderOperation> parseCheckins(List<Checkin> checkins, String tag, int pageNumber) throws IOException {

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        /*If it is loading the first page u need to delete the existing cache */
        if (pageNumber == 1) {

            if ("local".equalsIgnoreCase(tag)) {

                batch.add(ContentProviderOperation.newDelete(DDProvider.CheckinsTable.buildCheckinByLocal()).build());

            } else if ("friend".equalsIgnoreCase(tag)) {

                batch.add(ContentProviderOperation.newDelete(DDProvider.CheckinsTable.buildCheckinByFreinds()).build());

            } else if ("global".equalsIgnoreCase(tag)) {

                batch.add(ContentProviderOperation.newDelete(DDProvider.CheckinsTable.CONTENT_URI).build());

            } else if ("user".equalsIgnoreCase(tag)) {
                // The user to clear is the one on the first check-in, so all check-ins are
                // expected to belong to that user, and the list must not be empty.
                batch.add(ContentProviderOperation.newDelete(DDProvider.CheckinsTable.buildCheckinsByUserId(String.valueOf(checkins.get(0).getUser().getUserId()))).build());

            } else {

                batch.add(ContentProviderOperation.newDelete(DDProvider.CheckinsTable.buildCheckinsByItemId(tag)).build());
            }
        }

        for (Checkin checkin : checkins) {

            // The id is converted once so that the image and association rows can point to their
            // check-in.
            int checkinId = Integer.valueOf(checkin.getCheckInId());

            // The business and user rows come before the check-in row within the same batch.
            batch.add(ContentProviderOperation.newInsert(DDProvider.BusinessTable.buildItemUri(String.valueOf(checkin.getBusiness().getItemId()))).withValues(DDProvider.getContentValuesForBusiness(checkin.getBusiness())).build());

            batch.add(ContentProviderOperation.newInsert(DDProvider.UserTable.buildGetByUserId(String.valueOf(checkin.getUser().getUserId()))).withValues(DDProvider.getContentValuesForUser(checkin.getUser())).build());

            ContentValues mCheckinContentValues;

            if ("local".equalsIgnoreCase(tag) || "global".equalsIgnoreCase(tag) || "friend".equalsIgnoreCase(tag)) {
                mCheckinContentValues = DDProvider.getContentValueForCheckin(checkin, tag);

            } else if ("user".equalsIgnoreCase(tag)) {

                // For the "user" tag, the user id of the first check-in is stored in place of the
                // tag.
                mCheckinContentValues = DDProvider.getContentValueForCheckin(checkin, String.valueOf(checkins.get(0).getUser().getUserId()));

            } else {

                mCheckinContentValues = DDProvider.getContentValueForCheckin(checkin, tag);
            }

            batch.add(ContentProviderOperation.newInsert(DDProvider.CheckinsTable.CONTENT_URI).withValues(mCheckinContentValues).build());

            List<Image> checkinImages = checkin.getImages();

            for (Image image : checkinImages) {

                batch.add(ContentProviderOperation.newInsert(DDProvider.ImagesTable.CONTENT_URI).withValues(DDProvider.getContentForCheckinImages(image, checkinId)).build());
            }

            List<CheckInAssociation> checkInAssociations = checkin.getCheckInAssociations();

            // A null association list is skipped, leaving the check-in without association rows.
            if (checkInAssociations != null) {
                for (CheckInAssociation assoc : checkInAssociations) {
                    batch.add(ContentProviderOperation.newInsert(DDProvider.CheckinAssociationsTable.CONTENT_URI).withValues(DDProvider.getContentForCheckinAssociation(assoc, checkinId)).build());
                }
            }
        }

        return batch;
    }
}
