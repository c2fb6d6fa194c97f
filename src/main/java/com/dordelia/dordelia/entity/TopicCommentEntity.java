/*
 * Carries one comment and its replies between screens by implementing Parcelable. writeToParcel
 * flattens the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order, handing the reply list to ReplyListBean's own parcel code. Both classes follow this
 * pattern, so a field added to either must be written and read at the same position, or every
 * later field shifts. CREATOR is the field Android looks up to rebuild the object on the receiving
 * side.
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One comment on a post with its replies. It goes to the reply list screen as the Parcelable extra
 * "topicCommentEntity".
 */
public class TopicCommentEntity implements Parcelable {

    private String id;
    private String user_id;
    private String name;
    private String photo;
    private String comment;
    /**
     * Seconds since 1970, as text.
     */
    private String create_time;
    /**
     * Number of likes.
     */
    private String zan;
    /**
     * "0" when the user has not liked the comment.
     */
    private String is_zan;
    private String floor;
    private List<ReplyListBean> reply_list;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getComment() {
        return comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getZan() {
        return zan;
    }

    public String getIs_zan() {
        return is_zan;
    }

    public String getFloor() {
        return floor;
    }

    public List<ReplyListBean> getReply_list() {
        return reply_list;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.name);
        dest.writeString(this.photo);
        dest.writeString(this.comment);
        dest.writeString(this.create_time);
        dest.writeString(this.zan);
        dest.writeString(this.is_zan);
        dest.writeString(this.floor);
        // Writes a count, then each reply through its own writeToParcel. A null list is written as
        // -1 and comes back null, so null and empty stay distinct.
        dest.writeTypedList(this.reply_list);
    }

    public TopicCommentEntity() {
    }

    /**
     * The reads must mirror writeToParcel exactly: nine strings in the same order, then the list.
     */
    protected TopicCommentEntity(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.name = in.readString();
        this.photo = in.readString();
        this.comment = in.readString();
        this.create_time = in.readString();
        this.zan = in.readString();
        this.is_zan = in.readString();
        this.floor = in.readString();
        // Uses ReplyListBean.CREATOR to rebuild each reply; the result is a new ArrayList, not the
        // sender's list.
        this.reply_list = in.createTypedArrayList(ReplyListBean.CREATOR);
    }

    /**
     * Parcelable requires a public static field named CREATOR. Android calls createFromParcel to
     * rebuild the comment, and newArray when it needs an array of them.
     */
    public static final Creator<TopicCommentEntity> CREATOR = new Creator<TopicCommentEntity>() {
        @Override
        public TopicCommentEntity createFromParcel(Parcel source) {
            return new TopicCommentEntity(source);
        }

        @Override
        public TopicCommentEntity[] newArray(int size) {
            return new TopicCommentEntity[size];
        }
    };

    /**
     * A reply: user_id/name wrote it to cuser_id/cname.
     */
    public static class ReplyListBean implements Parcelable {

        private String id;
        private String user_id;
        private String name;
        private String photo;
        private String cuser_id;
        private String cname;
        private String comment;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getCuser_id() {
            return cuser_id;
        }

        public String getCname() {
            return cname;
        }

        public String getComment() {
            return comment;
        }

        public String getCreate_time() {
            return create_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eight strings in a fixed order, which the Parcel constructor below reads back in the
            // same order.
            dest.writeString(this.id);
            dest.writeString(this.user_id);
            dest.writeString(this.name);
            dest.writeString(this.photo);
            dest.writeString(this.cuser_id);
            dest.writeString(this.cname);
            dest.writeString(this.comment);
            dest.writeString(this.create_time);
        }

        public ReplyListBean() {
        }

        /**
         * Every field is a String, so a swapped pair here would silently put, for example, the
         * name into user_id.
         */
        protected ReplyListBean(Parcel in) {
            this.id = in.readString();
            this.user_id = in.readString();
            this.name = in.readString();
            this.photo = in.readString();
            this.cuser_id = in.readString();
            this.cname = in.readString();
            this.comment = in.readString();
            this.create_time = in.readString();
        }

        /**
         * The outer class passes this to createTypedArrayList, so it must stay public and static.
         */
        public static final Creator<ReplyListBean> CREATOR = new Creator<ReplyListBean>() {
            @Override
            public ReplyListBean createFromParcel(Parcel source) {
                return new ReplyListBean(source);
            }

            @Override
            public ReplyListBean[] newArray(int size) {
                return new ReplyListBean[size];
            }
        };
    }
}
