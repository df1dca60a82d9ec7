package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The server's state (users, videos, roulettes, notifications, files) and one method per API call. */
class Store {

    static final int PAGE = 10;
    static final String MEDIA_HOST = "media.server.example";
    static final String MEDIA = "http://" + MEDIA_HOST;
    static final String AVATAR = MEDIA + "/static/avatar.png";
    static final String NO_DATE = "1900-01-01T00:00:00";
    static final int[] VIEW_MILESTONES = {5, 10, 100, 1000};
    static final int TRENDING_AT = 5;
    /** Achievements: name, measure (0 videos, 1 followers, 2 views), amount needed, points. */
    static final String[] ACH_NAMES = {"First video", "Five videos", "First follower", "Ten followers", "Ten views", "Hundred views"};
    static final int[][] ACH = {{0, 1, 100}, {0, 5, 250}, {1, 1, 100}, {1, 10, 500}, {2, 10, 200}, {2, 100, 1000}};

    static class User {
        String id, email, password, nick, name, dob = NO_DATE, fb = "", tw = "", image = AVATAR, status = "", gender = "0", joined, achImage;
        boolean push = true, achDisplay = true;
        Set<String> following = new LinkedHashSet<String>(), blocked = new LinkedHashSet<String>(), earned = new LinkedHashSet<String>();
        List<Note> notes = new ArrayList<Note>();
    }

    static class Video {
        String id, owner, sub = "", trend = "", text = "", duration = "0", url = "", image = MEDIA + "/static/video.png", tags = "", challenged = "", created, modified;
        List<String> tagIds = new ArrayList<String>(), challengedIds = new ArrayList<String>();
        Set<String> viewers = new LinkedHashSet<String>(), reporters = new HashSet<String>();
        List<Comment> comments = new ArrayList<Comment>();
        int shares;
        boolean hidden;
    }

    static class Comment {
        String id, user, text, tags, hashTags, created;
    }

    static class Note {
        String type, text, hashTag, video, from, created;
        boolean read, secret;
    }

    static class Roulette {
        String id, creator, winner, text;
        List<String> selected = new ArrayList<String>();
        Set<String> watched = new LinkedHashSet<String>();
        boolean once, hidden, published;
        Video video;
    }

    static class Tag {
        String text, creator;
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> tokens = new HashMap<String, String>();
    final Map<String, Video> videos = new LinkedHashMap<String, Video>();
    final Map<String, Roulette> roulettes = new LinkedHashMap<String, Roulette>();
    final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
    /** Stored files by host + path, e.g. "nd-bkt-01.s3.amazonaws.com/videos/a.mp4". */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int nextId = 1;

    Map<String, Object> call(String method, Server.Req r) {
        switch (method) {
            case "signup": return signUp(r);
            case "signin": {
                User u = by("email", r.s("userEmail", "Email"));
                String pass = r.p("Password");
                return u != null && u.password.equals(pass) ? ok(login(u)) : err("Wrong email or password");
            }
            case "authenticatefacebook":
            case "authenticatetwitter": {
                boolean fb = method.equals("authenticatefacebook");
                String key = fb ? "FaceBookId" : "TwitterId", id = r.s(key);
                if (id.isEmpty()) return err(key + " is missing");
                User u = by(fb ? "fb" : "tw", id);
                return ok(u == null ? "new user" : login(u));
            }
            case "useremailexist": return ok(by("email", r.s("userEmail", "Email")) != null ? "true" : "false");
            case "usernicknameexist": return ok(by("nick", r.s("userNickName", "NickName")) != null ? "true" : "false");
            case "resetpasswordrequest": return by("email", r.s("userEmail", "Email")) != null ? ok("ok") : err("Email not found");
            default:
        }
        String uid = r.token == null ? null : tokens.get(r.token);
        User me = uid == null ? null : users.get(uid);
        if (me == null) return err("Unauthorized");
        switch (method) {
            case "getuserdetails": return obj(profile(me, me));
            case "getuserprofiledetails": return userProfile(r, me);
            case "setuserdetails": return setUserDetails(r, me);
            case "setuserpushnotificationstatus": me.push = bool(r.s("PushNotification")); return ok("ok");
            case "setuserachievementsdisplaystatus": me.achDisplay = bool(r.s("AchievementsDisplay")); return ok("ok");
            case "setuserachievementsimage": return setAchievementImage(r, me);
            case "getachievementslist": return list(achievements(me));
            case "setuserblock": return block(r, me, true);
            case "setunuserblock": return block(r, me, false);
            case "getusersblocklist": return list(people(users(me.blocked), r.s("Q"), me));
            case "setfollowuuser":
            case "setfollowuser": return follow(me, users.get(r.s("FollowUserID", "UserID")), true);
            case "setunfollowuser": return follow(me, users.get(r.s("FollowUserID", "UserID")), false);
            case "setfollowuallusers": {
                for (String id : csv(r.s("FollowsOnUserIDs", "UserIDs"))) {
                    if (users.containsKey(id) && !id.equals(me.id)) follow(me, users.get(id), true);
                }
                return ok("ok");
            }
            case "getfollowerslist":
            case "getfollowingslist": {
                String id = r.s("UserID");
                User u = id.isEmpty() ? me : users.get(id);
                if (u == null) return err("User not found");
                return list(people(method.equals("getfollowerslist") ? followers(u) : users(u.following), r.s("Q"), me));
            }
            case "getsuggesteduserslist": {
                // Suggestions (no search text) leave out oneself and whom one follows; a search lists everyone who matches.
                boolean search = !strip(r.s("Q")).isEmpty();
                List<User> out = new ArrayList<User>();
                for (User u : users.values()) {
                    if (!me.blocked.contains(u.id) && (search || u != me && !me.following.contains(u.id))) out.add(u);
                }
                return list(people(out, r.s("Q"), me));
            }
            case "getfacebookuserslist": {
                List<User> out = new ArrayList<User>();
                List<String> ids = csv(r.s("FaceBookIds"));
                for (User u : users.values()) {
                    if (u != me && !u.fb.isEmpty() && ids.contains(u.fb)) out.add(u);
                }
                return list(people(out, "", me));
            }
            case "gethashtagslist": return list(hashTags(r.s("Q")));
            case "getonehashtag": {
                String text = strip(r.s("HashTag"));
                Tag t = tags.get(text.toLowerCase(Locale.ROOT));
                return obj(t != null ? tagItem(t) : map("Text", text, "Count", "0", "UserID", "", "userNickName", "", "userFullName", "", "userImageFile", ""));
            }
            case "getnotificationslist": return notifications(r, me);
            case "setnewamazonvideo": return newVideo(r, me, objectUrl(r.s("VideoFileName")));
            case "setnewvideo": {
                Server.Part f = r.f("VideoFile");
                return f == null ? err("VideoFile is missing") : newVideo(r, me, saveFile(f));
            }
            case "setvideoextradata": return setVideoExtraData(r, me);
            case "getvideofeedlist": return list(feed(r, me));
            case "getvideouserstags": {
                Video v = video(r, me);
                return v == null ? list(new ArrayList<Object>()) : list(people(users(v.tagIds), "", me));
            }
            case "setvideountaguser": return untag(r, me);
            case "setnewvideohit": return hit(r, me);
            case "getvideohitsdetails": return hitsDetails(r, me);
            case "getvideocommentslist": return comments(r, me);
            case "setvideonewcomment": return newComment(r, me);
            case "setremovevideocomment": return removeComment(r, me);
            case "setnewvideoshare": return share(r, me);
            case "setnewvideoshareinfacebook": {
                Video v = video(r, me);
                if (v == null) return err("Video not found");
                v.shares++;
                return ok("ok");
            }
            case "setnewabusereport": {
                Video v = video(r, me);
                if (v == null) return err("Video not found");
                v.reporters.add(me.id);
                return ok("ok");
            }
            case "sethidevideo": {
                Video v = video(r, me);
                if (v == null || !v.owner.equals(me.id)) return err("Only the owner can delete this video");
                v.hidden = true;
                return ok("ok");
            }
            case "setnewroulette": return newRoulette(r, me);
            case "getroulettedetails": return rouletteDetails(r, me);
            case "setrouletteamazonvideofile": return rouletteVideo(r, me, objectUrl(r.s("VideoFileName")));
            case "setroulettevideofile": {
                Server.Part f = r.f("VideoFile");
                return f == null ? err("VideoFile is missing") : rouletteVideo(r, me, saveFile(f));
            }
            case "sethideroulettevideo": {
                Roulette ro = roulette(r);
                if (ro == null || !ro.winner.equals(me.id)) return err("Only the owner can delete this video");
                ro.hidden = true;
                return ok("ok");
            }
            case "getmyroulettevideos": {
                List<Object> out = new ArrayList<Object>();
                for (Roulette ro : reversed(roulettes.values())) {
                    if (ro.winner.equals(me.id) && ro.video != null && !ro.hidden) out.add(videoItem(ro.video, me));
                }
                return obj(map("list", out));
            }
            case "setnewvideofromroulette": return videoFromRoulette(r, me);
            default: return err("Unknown method " + method);
        }
    }

    // ---- users

    private Map<String, Object> signUp(Server.Req r) {
        String email = r.s("userEmail"), nick = r.s("userNickName"), pass = r.p("Password"), fb = r.s("FaceBookId");
        if (email.isEmpty() || nick.isEmpty() || pass == null || pass.isEmpty()) return err("Email, nickname and password are required");
        if (by("email", email) != null) return err("Email address already exists");
        if (by("nick", nick) != null) return err("User name already exists");
        if (fb.equals("0")) fb = "";
        if (!fb.isEmpty() && by("fb", fb) != null) return err("This Facebook account is already registered");
        User u = new User();
        u.id = id();
        u.email = email;
        u.password = pass;
        u.nick = nick;
        u.name = r.s("userFullName");
        u.dob = date(r.s("userDateOfBirth"));
        u.fb = fb;
        u.tw = r.s("TwitterId").equals("0") ? "" : r.s("TwitterId");
        u.joined = now();
        u.image = image(r, u.image);
        users.put(u.id, u);
        return ok(login(u));
    }

    private Map<String, Object> userProfile(Server.Req r, User me) {
        User u = users.get(r.s("UserID"));
        if (u == null) u = by("nick", strip(r.s("userNickName")));
        if (u == null) return err("User not found");
        if (me.blocked.contains(u.id)) return err("You blocked this user");
        return obj(profile(u, me));
    }

    private Map<String, Object> setUserDetails(Server.Req r, User me) {
        String email = r.s("userEmail"), nick = r.s("userNickName");
        User sameEmail = by("email", email), sameNick = by("nick", nick);
        if (!email.isEmpty() && sameEmail != null && sameEmail != me) return err("Email address already exists");
        if (!nick.isEmpty() && sameNick != null && sameNick != me) return err("User name already exists");
        if (!email.isEmpty()) me.email = email;
        if (!nick.isEmpty()) me.nick = nick;
        me.name = r.s("userFullName");
        me.status = r.s("userStatus");
        if (r.s("userGender").matches("[012]")) me.gender = r.s("userGender");
        me.dob = date(r.s("userDateOfBirth"));
        me.image = image(r, me.image);
        return ok("ok");
    }

    private Map<String, Object> profile(User u, User viewer) {
        boolean self = u == viewer;
        List<Video> own = videosOf(u);
        Video last = own.isEmpty() ? null : own.get(own.size() - 1);
        return map("IDUser", u.id, "FaceBookId", u.fb, "TwitterId", u.tw, "userNickName", u.nick, "userEmail", self ? u.email : "",
                "userFullName", u.name, "userDateOfBirth", u.dob, "ImageFile", u.image, "JoinDate", u.joined, "userStatus", u.status,
                "userGender", u.gender, "userCountVideos", "" + own.size(), "userCountFollowing", "" + u.following.size(),
                "userCountFollowers", "" + followers(u).size(), "userTotalHits", "" + hits(u),
                "NotificationsCount", self ? unread(u, false) : "0", "SecretsCount", self ? unread(u, true) : "0",
                "VideoID", last == null ? "0" : last.id, "VideoImageFile", last == null ? "" : last.image, "VideoUrl", last == null ? "" : last.url,
                "AchievementsImageFile", achievementImage(u), "AchievementsPoints", "" + points(u), "AchievementsDisplay", u.achDisplay,
                "PushNotification", u.push, "ActiveUser", true, "Following", viewer.following.contains(u.id));
    }

    /** The fields naming a user in list items (the author of a video, comment or tag). */
    private static Map<String, Object> who(User u) {
        return map("UserID", u.id, "userNickName", u.nick, "userFullName", u.name, "userImageFile", u.image);
    }

    private Map<String, Object> person(User u, User viewer) {
        Map<String, Object> m = who(u);
        m.putAll(map("ImageFile", u.image, "userTotalHits", "" + hits(u), "Following", viewer.following.contains(u.id)));
        return m;
    }

    private List<Object> people(List<User> list, String q, User viewer) {
        List<Object> out = new ArrayList<Object>();
        String query = strip(q).toLowerCase(Locale.ROOT);
        for (User u : list) {
            if (u.nick.toLowerCase(Locale.ROOT).contains(query) || u.name.toLowerCase(Locale.ROOT).contains(query)) out.add(person(u, viewer));
        }
        return out;
    }

    private Map<String, Object> block(Server.Req r, User me, boolean on) {
        User u = users.get(r.s("BlockUserID", "UserID"));
        if (u == null) return err("User not found");
        if (u == me) return err("You cannot block yourself");
        if (on) {
            me.blocked.add(u.id);
            me.following.remove(u.id);
            u.following.remove(me.id);
        } else {
            me.blocked.remove(u.id);
        }
        return ok("ok");
    }

    private Map<String, Object> follow(User me, User u, boolean on) {
        if (u == null) return err("User not found");
        if (u == me) return err("You cannot follow yourself");
        if (!on) {
            me.following.remove(u.id);
        } else if (me.following.add(u.id)) {
            notify(u, "followinguser", me, "started following you", "", "", false);
            checkAchievements(u);
        }
        return ok("ok");
    }

    // ---- achievements

    private List<Object> achievements(User u) {
        checkAchievements(u);
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < ACH.length; i++) {
            String id = "" + (i + 1);
            boolean earned = u.earned.contains(id);
            out.add(map("ID", id, "Points", "" + ACH[i][2], "ImageFile", badge(id, true),
                    "DisplayImageFile", badge(id, earned), "IsClickable", earned));
        }
        return out;
    }

    private Map<String, Object> setAchievementImage(Server.Req r, User me) {
        String want = r.s("ImageFile", "AchievementsImageFile");
        for (int i = 0; i < ACH.length; i++) {
            String id = "" + (i + 1);
            if (want.equals(badge(id, true))) {
                if (!me.earned.contains(id)) return err("This achievement is not earned yet");
                me.achImage = badge(id, true);
                return ok("ok");
            }
        }
        return err("Achievement not found");
    }

    private void checkAchievements(User u) {
        long[] have = {videosOf(u).size(), followers(u).size(), hits(u)};
        for (int i = 0; i < ACH.length; i++) {
            if (have[ACH[i][0]] >= ACH[i][1] && u.earned.add("" + (i + 1))) {
                notify(u, "achievementreward", null, "You earned the achievement \"" + ACH_NAMES[i] + "\": " + ACH[i][2] + " points", "", "", false);
            }
        }
    }

    private String achievementImage(User u) {
        if (u.achImage != null) return u.achImage;
        String last = null;
        for (String id : u.earned) last = badge(id, true);
        return last;
    }

    private int points(User u) {
        int sum = 0;
        for (String id : u.earned) sum += ACH[Integer.parseInt(id) - 1][2];
        return sum;
    }

    private static String badge(String id, boolean earned) {
        return MEDIA + "/static/achievement" + id + (earned ? "" : "_locked") + ".png";
    }

    // ---- videos

    private Map<String, Object> newVideo(Server.Req r, User me, String url) {
        if (url == null) return err("Video file not found");
        Video v = makeVideo(id(), me, url, r.s("Duration"));
        videos.put(v.id, v);
        checkAchievements(me);
        return ok(v.id);
    }

    private Map<String, Object> setVideoExtraData(Server.Req r, User me) {
        Video v = videos.get(r.s("VideoID"));
        if (v == null || v.hidden) return err("Video not found");
        if (!v.owner.equals(me.id)) return err("Only the owner can edit this video");
        Video parent = videos.get(r.s("SubID"));
        if (parent != null && parent != v) v.sub = parent.id;
        applyCaption(v, me, r);
        List<String> challenged = ids(r.s("ChallengedUserListIDS"), r.s("ChallengedUserList"), me);
        // A call that sends no challenges (a caption edit) keeps the video's.
        if (challenged.isEmpty()) challenged = v.challengedIds;
        for (String id : challenged) {
            if (!v.challengedIds.contains(id)) {
                notify(users.get(id), "userchallengedinvideo", me, "challenged you to nail it", v, false);
            }
        }
        v.challengedIds = challenged;
        v.challenged = nicks(challenged);
        v.image = image(r, v.image);
        return ok("ok");
    }

    private static Video makeVideo(String id, User owner, String url, String duration) {
        Video v = new Video();
        v.id = id;
        v.owner = owner.id;
        v.url = url;
        v.duration = duration.isEmpty() ? "0" : duration;
        v.created = v.modified = now();
        return v;
    }

    private void applyCaption(Video v, User me, Server.Req r) {
        v.text = r.s("Text");
        v.trend = strip(r.s("Trend"));
        if (!v.trend.isEmpty()) {
            addTag(v.trend, me);
            Tag t = tags.get(v.trend.toLowerCase(Locale.ROOT));
            if (tagCount(t.text) == TRENDING_AT) notify(users.get(t.creator), "hashtagistrending", null, "#" + t.text + " is trending", t.text, "", false);
        }
        List<String> tagged = ids(r.s("UserTagsListIDS"), r.s("UserTagsList"), me);
        for (String id : tagged) {
            if (!v.tagIds.contains(id)) notify(users.get(id), "usertaginvideo", me, "tagged you in a video", v, false);
        }
        v.tagIds = tagged;
        v.tags = nicks(tagged);
        v.modified = now();
    }

    private List<Object> feed(Server.Req r, User me) {
        String type = r.s("ListType"), feedUser = r.s("FeedUserID"), q = strip(r.s("Q"));
        User target = feedUser.isEmpty() ? me : users.get(feedUser);
        List<Video> found = new ArrayList<Video>();
        if (type.equals("400")) {
            if (target != null && !me.blocked.contains(target.id)) {
                for (Roulette ro : reversed(roulettes.values())) {
                    if (ro.winner.equals(target.id) && ro.video != null && !ro.hidden && !ro.published) found.add(ro.video);
                }
            }
        } else if (type.equals("1000")) {
            Video v = video(r, me);
            if (v != null) {
                found.add(v);
                for (Video c : reversed(videos.values())) {
                    if (c.sub.equals(v.id) && visible(c, me)) found.add(c);
                }
            }
        } else {
            for (Video v : reversed(videos.values())) {
                if (!visible(v, me)) continue;
                boolean match;
                if (type.equals("300")) match = target != null && v.owner.equals(target.id);
                else if (type.equals("500")) match = true;
                else if (type.equals("0")) match = v.trend.equalsIgnoreCase(q);
                else match = v.owner.equals(me.id) || me.following.contains(v.owner);
                if (match) found.add(v);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Video v : page(found, r)) out.add(videoItem(v, me));
        return out;
    }

    private Map<String, Object> videoItem(Video v, User viewer) {
        User o = users.get(v.owner);
        List<Object> last = new ArrayList<Object>();
        for (Comment c : reversed(v.comments)) {
            if (last.size() < 2 && !viewer.blocked.contains(c.user)) last.add(commentItem(c, v));
        }
        Map<String, Object> m = who(o);
        m.putAll(map("ID", v.id, "SubID", v.sub, "Trend", v.trend, "Text", v.text, "Duration", v.duration, "VideoUrl", v.url,
                "CommentsCount", "" + v.comments.size(), "SharesCount", "" + v.shares, "TotalHitsCount", "" + v.viewers.size(), "UserTagsList", v.tags,
                "ChallengedUserList", v.challenged, "ImageFile", v.image, "CreationDate", v.created, "LastModifiedDate", v.modified,
                "Following", viewer.following.contains(o.id), "ChallengedUsers", people(users(v.challengedIds), "", viewer), "LastComments", last));
        return m;
    }

    private Map<String, Object> untag(Server.Req r, User me) {
        Video v = video(r, me);
        if (v == null) return err("Video not found");
        String uid = r.s("UserID");
        if (!uid.isEmpty() && !uid.equals(me.id)) return err("You can only remove your own tag");
        v.tagIds.remove(me.id);
        v.tags = nicks(v.tagIds);
        return ok("ok");
    }

    private Map<String, Object> hit(Server.Req r, User me) {
        Video v = video(r, me);
        if (v == null) return err("Video not found");
        if (!v.owner.equals(me.id) && v.viewers.add(me.id)) {
            User owner = users.get(v.owner);
            int n = v.viewers.size();
            for (int m : VIEW_MILESTONES) {
                if (n == m) notify(owner, "videoreachedviews", null, "Your video reached " + n + " views", v, false);
            }
            checkAchievements(owner);
        }
        return ok("ok");
    }

    private Map<String, Object> hitsDetails(Server.Req r, User me) {
        Video v = video(r, me);
        List<Object> out = new ArrayList<Object>();
        if (v == null) return list(out);
        Map<String, Object> head = person(users.get(v.owner), me);
        String total = "" + v.viewers.size();
        head.putAll(map("VideoType", "0", "VideoID", v.id, "VideoTotalHitsCount", total, "VideoHitsCount", total));
        out.add(head);
        for (User u : users(new ArrayList<String>(v.viewers))) {
            if (me.blocked.contains(u.id)) continue;
            Video answer = null;
            for (Video a : videosOf(u)) {
                if (a.sub.equals(v.id)) answer = a;
            }
            String count = answer == null ? "0" : "" + answer.viewers.size();
            Map<String, Object> row = person(u, me);
            row.putAll(map("VideoType", "1", "VideoID", answer == null ? "" : answer.id, "VideoTotalHitsCount", count, "VideoHitsCount", count));
            out.add(1, row);
        }
        return list(out);
    }

    // ---- comments, shares, tags

    private Map<String, Object> comments(Server.Req r, User me) {
        Video v = video(r, me);
        List<Object> out = new ArrayList<Object>();
        if (v == null) return list(out);
        List<Comment> shown = new ArrayList<Comment>();
        for (Comment c : v.comments) {
            if (!me.blocked.contains(c.user)) shown.add(c);
        }
        for (Comment c : page(shown, r)) out.add(commentItem(c, v));
        return list(out);
    }

    private Map<String, Object> commentItem(Comment c, Video v) {
        Map<String, Object> m = who(users.get(c.user));
        m.putAll(map("ID", c.id, "VideoID", v.id, "Text", c.text, "UserTagsList", c.tags, "HashTagsList", c.hashTags, "CreationDate", c.created));
        return m;
    }

    private Map<String, Object> newComment(Server.Req r, User me) {
        Video v = video(r, me);
        if (v == null) return err("Video not found");
        String text = r.s("Text");
        if (text.isEmpty()) return err("Empty comment");
        Comment c = new Comment();
        c.id = id();
        c.user = me.id;
        c.text = text;
        c.created = now();
        List<String> mentioned = new ArrayList<String>();
        for (String nick : csv(r.s("UserTagsList"))) mentioned.add(strip(nick));
        List<String> hashes = new ArrayList<String>();
        for (String tag : csv(r.s("HashTagsList"))) {
            hashes.add(strip(tag));
            addTag(strip(tag), me);
        }
        c.tags = join(mentioned);
        c.hashTags = join(hashes);
        v.comments.add(c);
        for (String nick : mentioned) {
            User u = by("nick", nick);
            if (u != null) notify(u, "mentionincomment", me, "mentioned you in a comment: " + text, c.hashTags, v.id, false);
        }
        return ok(c.id);
    }

    private Map<String, Object> removeComment(Server.Req r, User me) {
        Video v = videos.get(r.s("VideoID"));
        if (v != null) {
            for (Comment c : v.comments) {
                if (c.id.equals(r.s("CommentID"))) {
                    if (!c.user.equals(me.id)) return err("You can only delete your own comments");
                    v.comments.remove(c);
                    return ok("ok");
                }
            }
        }
        return err("Comment not found");
    }

    private Map<String, Object> share(Server.Req r, User me) {
        Video v = video(r, me);
        if (v == null) return err("Video not found");
        User to = users.get(r.s("ShareUserID"));
        if (to == null || !to.following.contains(me.id)) return err("You can share only with your followers");
        v.shares++;
        notify(to, "usersharesvideo", me, "shared a video with you", v, true);
        return ok("ok");
    }

    private List<Object> hashTags(String q) {
        List<Tag> found = new ArrayList<Tag>();
        for (Tag t : tags.values()) {
            if (t.text.toLowerCase(Locale.ROOT).contains(strip(q).toLowerCase(Locale.ROOT))) found.add(t);
        }
        Collections.sort(found, new Comparator<Tag>() {
            @Override
            public int compare(Tag a, Tag b) {
                return tagCount(b.text) - tagCount(a.text);
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Tag t : found) out.add(tagItem(t));
        return out;
    }

    private Map<String, Object> tagItem(Tag t) {
        Map<String, Object> m = who(users.get(t.creator));
        m.putAll(map("Text", t.text, "Count", "" + tagCount(t.text)));
        return m;
    }

    private void addTag(String text, User creator) {
        if (text.isEmpty() || tags.containsKey(text.toLowerCase(Locale.ROOT))) return;
        Tag t = new Tag();
        t.text = text;
        t.creator = creator.id;
        tags.put(text.toLowerCase(Locale.ROOT), t);
    }

    private int tagCount(String text) {
        int n = 0;
        for (Video v : videos.values()) {
            if (!v.hidden && v.trend.equalsIgnoreCase(text)) n++;
        }
        return n;
    }

    // ---- notifications

    private void notify(User to, String type, User from, String text, String hashTag, String videoId, boolean secret) {
        if (to == null || to == from) return;
        Note n = new Note();
        n.type = type;
        n.from = from == null ? null : from.id;
        n.text = text;
        n.hashTag = hashTag;
        n.video = videoId;
        n.secret = secret;
        n.created = now();
        to.notes.add(n);
    }

    /** A note about a video: its hashtag goes with it and ends the text. */
    private void notify(User to, String type, User from, String text, Video v, boolean secret) {
        notify(to, type, from, text + (v.trend.isEmpty() ? "" : " #" + v.trend), v.trend, v.id, secret);
    }

    private Map<String, Object> notifications(Server.Req r, User me) {
        boolean secret = r.s("ListType").equals("100");
        List<Note> kind = new ArrayList<Note>();
        for (Note n : reversed(me.notes)) {
            if (n.secret == secret) kind.add(n);
        }
        List<Object> out = new ArrayList<Object>();
        for (Note n : page(kind, r)) {
            User f = n.from == null ? null : users.get(n.from);
            out.add(map("NotificationType", n.type, "Text", n.text, "HashTag", n.hashTag, "VideoID", n.video,
                    "ActionUserID", f == null ? "" : f.id, "UserID", f == null ? "" : f.id, "userNickName", f == null ? "Naildat Team" : f.nick,
                    "userImageFile", f == null ? AVATAR : f.image, "CreationDate", n.created, "Read", n.read));
        }
        for (Note n : kind) n.read = true;
        return obj(map("NotificationsCount", unread(me, false), "SecretsCount", unread(me, true), "list", out));
    }

    private static String unread(User u, boolean secret) {
        int n = 0;
        for (Note note : u.notes) {
            if (note.secret == secret && !note.read) n++;
        }
        return "" + n;
    }

    // ---- roulette

    private Map<String, Object> newRoulette(Server.Req r, User me) {
        String text = r.s("Text");
        User winner = users.get(r.s("WinnerUserID"));
        if (text.isEmpty()) return err("Write the mission");
        if (winner == null) return err("Winner not found");
        Roulette ro = new Roulette();
        ro.id = id();
        ro.creator = me.id;
        ro.winner = winner.id;
        ro.text = text;
        for (String id : csv(r.s("SelectedUsersList"))) {
            if (users.containsKey(id) && !ro.selected.contains(id)) ro.selected.add(id);
        }
        for (String id : new String[] {me.id, winner.id}) {
            if (!ro.selected.contains(id)) ro.selected.add(id);
        }
        roulettes.put(ro.id, ro);
        for (String id : ro.selected) {
            String say = id.equals(winner.id) ? "selected you in Nail-Roulette: " + text : "added you to a Nail-Roulette, @" + winner.nick + " was selected: " + text;
            notify(users.get(id), "userselectedinroulette", me, say, "", ro.id, false);
        }
        return ok(ro.id);
    }

    private Map<String, Object> rouletteDetails(Server.Req r, User me) {
        Roulette ro = roulette(r);
        if (ro == null || !ro.selected.contains(me.id)) {
            return obj(map("ID", "0", "SelectedUsersList", new ArrayList<Object>(), "Once", false, "AlreadyWatched", false));
        }
        User w = users.get(ro.winner);
        boolean watched = ro.watched.contains(me.id);
        if (bool(r.s("WatchedVideoMode")) && ro.video != null && !me.id.equals(ro.winner)) ro.watched.add(me.id);
        Video v = ro.video;
        return obj(map("ID", ro.id, "CreatorUserID", ro.creator, "WinnerUserID", w.id, "WinnerUserNickName", w.nick,
                "WinnerUserImageFile", w.image, "Text", ro.text, "Duration", v == null ? "0" : v.duration, "VideoUrl", v == null ? "" : v.url,
                "ImageFile", v == null ? "" : v.image, "Once", ro.once, "AlreadyWatched", watched,
                "SelectedUsersList", people(users(ro.selected), "", me)));
    }

    private Map<String, Object> rouletteVideo(Server.Req r, User me, String url) {
        Roulette ro = roulette(r);
        if (ro == null) return err("Roulette not found");
        if (!ro.winner.equals(me.id)) return err("Only the selected user can upload the mission video");
        Video v = makeVideo(ro.id, me, url, r.s("Duration"));
        v.text = ro.text;
        v.viewers = ro.watched;
        v.image = image(r, v.image);
        ro.video = v;
        ro.once = bool(r.s("Once"));
        for (String id : ro.selected) {
            notify(users.get(id), "videouploadedtoroulette", me, "uploaded the Nail-Roulette video: " + ro.text, "", ro.id, false);
        }
        return ok("ok");
    }

    private Map<String, Object> videoFromRoulette(Server.Req r, User me) {
        Roulette ro = roulette(r);
        if (ro == null || ro.video == null) return err("Roulette video not found");
        if (!ro.winner.equals(me.id)) return err("Only the owner can publish this video");
        Video v = makeVideo(id(), me, ro.video.url, ro.video.duration);
        v.image = ro.video.image;
        videos.put(v.id, v);
        applyCaption(v, me, r);
        ro.published = true;
        checkAchievements(me);
        return ok("ok");
    }

    // ---- files

    private String saveFile(Server.Part p) {
        String path = "/files/" + id() + "." + p.extension();
        files.put(MEDIA_HOST + path, p.data);
        return MEDIA + path;
    }

    /** The URL of the uploaded ImageFile, or else the current image. */
    private String image(Server.Req r, String current) {
        Server.Part img = r.f("ImageFile");
        return img == null ? current : saveFile(img);
    }

    /** The URL of an object stored with an S3 PUT under the given key, or null. */
    private String objectUrl(String key) {
        String k = key.startsWith("/") ? key.substring(1) : key;
        if (k.isEmpty()) return null;
        for (String stored : files.keySet()) {
            if (stored.endsWith("/" + k) && stored.indexOf('/') == stored.length() - k.length() - 1) return "http://" + stored;
        }
        return null;
    }

    byte[] file(String host, String path) {
        byte[] data = files.get(host + path);
        if (data == null && path.startsWith("/static/") && path.endsWith(".png")) {
            data = png(path.contains("_locked") ? 0xB0B0B0 : 0x8E3FA0 + (path.hashCode() & 0x3F3F3F));
            files.put(host + path, data);
        }
        return data;
    }

    private static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                int dx = x - 48, dy = y - 48;
                img.setRGB(x, y, dx * dx + dy * dy < 40 * 40 ? rgb : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers

    private String login(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return token;
    }

    private String id() {
        return "" + nextId++;
    }

    /** The user whose e-mail, nickname, Facebook or Twitter id (field "email", "nick", "fb" or "tw") is the value, ignoring case, or null. */
    private User by(String field, String value) {
        for (User u : users.values()) {
            String have = field.equals("email") ? u.email : field.equals("nick") ? u.nick : field.equals("fb") ? u.fb : u.tw;
            if (have.equalsIgnoreCase(value.trim())) return u;
        }
        return null;
    }

    private List<User> users(Iterable<String> ids) {
        List<User> out = new ArrayList<User>();
        for (String id : ids) {
            if (users.containsKey(id)) out.add(users.get(id));
        }
        return out;
    }

    private List<User> followers(User u) {
        List<User> out = new ArrayList<User>();
        for (User f : users.values()) {
            if (f.following.contains(u.id)) out.add(f);
        }
        return out;
    }

    /** The user's videos that are not deleted, oldest first. */
    private List<Video> videosOf(User u) {
        List<Video> out = new ArrayList<Video>();
        for (Video v : videos.values()) {
            if (!v.hidden && v.owner.equals(u.id)) out.add(v);
        }
        return out;
    }

    private long hits(User u) {
        long n = 0;
        for (Video v : videosOf(u)) n += v.viewers.size();
        return n;
    }

    private boolean visible(Video v, User viewer) {
        return !v.hidden && !viewer.blocked.contains(v.owner);
    }

    private Video video(Server.Req r, User me) {
        Video v = videos.get(r.s("VideoID"));
        return v != null && visible(v, me) ? v : null;
    }

    /** The roulette named by RouletteID unless it was deleted, or null. */
    private Roulette roulette(Server.Req r) {
        Roulette ro = roulettes.get(r.s("RouletteID"));
        return ro == null || ro.hidden ? null : ro;
    }

    /** User ids from an id CSV, or else from a nickname CSV; unknown ones and the user himself are left out. */
    private List<String> ids(String idCsv, String nickCsv, User me) {
        List<String> out = new ArrayList<String>();
        for (String id : csv(idCsv)) {
            if (users.containsKey(id) && !id.equals(me.id) && !out.contains(id)) out.add(id);
        }
        if (out.isEmpty()) {
            for (String nick : csv(nickCsv)) {
                User u = by("nick", strip(nick));
                if (u != null && u != me && !out.contains(u.id)) out.add(u.id);
            }
        }
        return out;
    }

    private String nicks(List<String> ids) {
        List<String> out = new ArrayList<String>();
        for (User u : users(ids)) out.add(u.nick);
        return join(out);
    }

    private <T> List<T> page(List<T> all, Server.Req r) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(r.s("Page")));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static <T> List<T> reversed(java.util.Collection<T> c) {
        List<T> out = new ArrayList<T>(c);
        Collections.reverse(out);
        return out;
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<String>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    private static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String s : parts) b.append(b.length() == 0 ? "" : ",").append(s);
        return b.toString();
    }

    private static String strip(String s) {
        String t = s.trim();
        while (t.startsWith("#") || t.startsWith("@")) t = t.substring(1);
        return t;
    }

    private static boolean bool(String s) {
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    /** A birth date given as yyyy-MM-dd, dd-MM-yyyy or dd/MM/yyyy, in the server format. */
    private static String date(String s) {
        String[] p = s.trim().split("[-/T ]");
        try {
            if (p.length >= 3) {
                int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[1]), c = Integer.parseInt(p[2]);
                return p[0].length() == 4 ? String.format(Locale.US, "%04d-%02d-%02dT00:00:00", a, b, c)
                        : String.format(Locale.US, "%04d-%02d-%02dT00:00:00", c, b, a);
            }
        } catch (NumberFormatException e) {
            return NO_DATE;
        }
        return NO_DATE;
    }

    /** A JSON object from name/value pairs (null values are left out of the reply). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message) {
        return map("error", "false", "responseMessage", message);
    }

    static Map<String, Object> err(String message) {
        return map("error", "true", "responseMessage", message);
    }

    private static Map<String, Object> list(List<Object> items) {
        return map("error", "false", "responseMessage", "json_Object", "list", items);
    }

    private static Map<String, Object> obj(Map<String, Object> fields) {
        Map<String, Object> m = map("error", "false", "responseMessage", "json_Object");
        m.putAll(fields);
        return m;
    }
}
