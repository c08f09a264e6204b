/*
 * Registers the main-module routes with the shared router table. The single map method builds one
 * Mapper per destination class, in a fixed order, and appends it to MapperList, so the order here
 * is the order of these entries in MapperList.mappers. Each Route carries the raw rule text, the
 * scheme ("koi" in every entry), the host taken from the first part after the scheme, and the
 * remaining path parts as Segment objects. Each block sits in its own braces so the same local
 * names can be reused.
 */
package com.valdavo.router;

import com.valdavo.koiaccounting.feature.about.AboutFragment;
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingFragment;
import com.valdavo.koiaccounting.feature.book.BookArchiveListFragment;
import com.valdavo.koiaccounting.feature.book.BookManageFragment;
import com.valdavo.koiaccounting.feature.book.BookSortFragment;
import com.valdavo.koiaccounting.feature.budget.BudgetManageFragment;
import com.valdavo.koiaccounting.feature.chart.sub.ChartSubDetailContainerFragment;
import com.valdavo.koiaccounting.feature.chart.sub.category.ChartSubCategoryContainerFragment;
import com.valdavo.koiaccounting.feature.debug.DebugActivity;
import com.valdavo.koiaccounting.feature.feedback.FeedbackFragment;
import com.valdavo.koiaccounting.feature.main.MainActivity;
import com.valdavo.koiaccounting.feature.mine.MineFragment;
import com.valdavo.koiaccounting.user.feature.privacy.PrivacyWebFragment;
import com.valdavo.koiaccounting.feature.share.DailyExpendFragment;
import com.valdavo.koiaccounting.feature.tag.TagManagerFragment;
import com.valdavo.koiaccounting.feature.user.UserProfileFragment;
import com.valdavo.router.model.Mapper;
import com.valdavo.router.model.Route;
import com.valdavo.router.model.Segment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MapperInitializer_main {

    /**
     * Appends sixteen mappers each time it runs; MapperList.add only appends, so calling map a
     * second time registers every route twice.
     */
    public static void map() {
        List<Segment> segments = new ArrayList<>();
        {
            Segment[] segments1 = {
                    new Segment("accounting", "accounting", "accounting", "string", false),
            };
            Class<AddAccountingFragment> target = AddAccountingFragment.class;
            // Arrays.asList returns a fixed-size list backed by the array, so the Route's segment
            // list cannot grow or shrink.
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://add/accounting", "koi", "add", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<PrivacyWebFragment> target = PrivacyWebFragment.class;
            // A rule with nothing after the host gets an empty, immutable list rather than null.
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://privacy", "koi", "privacy", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            // Segments are listed in the order they appear in the rule, here sub then category
            // after host "chart".
            Segment[] segments1 = {
                    new Segment("sub", "sub", "sub", "string", false),
                    new Segment("category", "category", "category", "string", false),
            };
            Class<ChartSubCategoryContainerFragment> target = ChartSubCategoryContainerFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://chart/sub/category", "koi", "chart", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            // This rule shares host "chart" with the one above and differs only in having one
            // segment instead of two, so the host alone does not identify the target.
            Segment[] segments1 = {
                    new Segment("sub", "sub", "sub", "string", false),
            };
            Class<ChartSubDetailContainerFragment> target = ChartSubDetailContainerFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://chart/sub", "koi", "chart", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<UserProfileFragment> target = UserProfileFragment.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://user_profile", "koi", "user_profile", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<AboutFragment> target = AboutFragment.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://about", "koi", "about", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<FeedbackFragment> target = FeedbackFragment.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://feedback", "koi", "feedback", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<MineFragment> target = MineFragment.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://mine", "koi", "mine", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            // Three book rules follow with the same host; each is told apart only by its single
            // segment: archive, manage or sort.
            Segment[] segments1 = {
                    new Segment("archive", "archive", "archive", "string", false),
            };
            Class<BookArchiveListFragment> target = BookArchiveListFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://book/archive", "koi", "book", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Segment[] segments1 = {
                    new Segment("manage", "manage", "manage", "string", false),
            };
            Class<BookManageFragment> target = BookManageFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://book/manage", "koi", "book", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Segment[] segments1 = {
                    new Segment("sort", "sort", "sort", "string", false),
            };
            Class<BookSortFragment> target = BookSortFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://book/sort", "koi", "book", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            // Mapper.target is a raw Class, so this class registers exactly like the fragment
            // entries.
            Class<MainActivity> target = MainActivity.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://main", "koi", "main", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<TagManagerFragment> target = TagManagerFragment.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://tag", "koi", "tag", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<DebugActivity> target = DebugActivity.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://debug", "koi", "debug", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            // Host "share" with one literal segment "daily".
            Segment[] segments1 = {
                    new Segment("daily", "daily", "daily", "string", false)
            };
            Class<DailyExpendFragment> target = DailyExpendFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://share/daily", "koi", "share", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<BudgetManageFragment> target = BudgetManageFragment.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://budget", "koi", "budget", segmentList);
            MapperList.add(new Mapper(target, route));
        }
    }

}
