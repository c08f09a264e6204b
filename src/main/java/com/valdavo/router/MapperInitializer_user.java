/*
 * Registers the user-account routes (login, password, phone and account removal) with the shared
 * router table. map builds one Mapper per destination class, in the order written, and appends
 * each to MapperList. Every Route uses scheme "koi", takes its host from the first path part, and
 * turns each further path part into a literal string Segment.
 */
package com.valdavo.router;

import login.LoginFragment;

import app.user.password.PasswordCaptchaFragment;
import app.user.password.PasswordLoginFragment;
import app.user.password.PasswordModifyFragment;
import app.user.password.PasswordSetFragment;

import app.phonelogin.BindPhoneFragment;
import app.phonelogin.PhoneModifyFragment;

import removeaccount.RemoveAccountFragment;

import com.valdavo.router.model.Mapper;
import com.valdavo.router.model.Route;
import com.valdavo.router.model.Segment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MapperInitializer_user {

    /**
     * Appends eight mappers per call; a repeated call adds them again, since MapperList.add never
     * checks for an existing entry.
     */
    public static void map() {
        List<Segment> segments = new ArrayList<>();
        {
            Class<LoginFragment> target = LoginFragment.class;
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://login", "koi", "login", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Segment[] segments1 = {
                    new Segment("password", "password", "password", "string", false)
            };
            Class<PasswordLoginFragment> target = PasswordLoginFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://login/password", "koi", "login", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            // Three rules use host "password": modify and set each have one segment, and
            // set/captcha below has two.
            Segment[] segments1 = {
                    new Segment("modify", "modify", "modify", "string", false),
            };
            Class<PasswordModifyFragment> target = PasswordModifyFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://password/modify", "koi", "password", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Segment[] segments1 = {
                    new Segment("set", "set", "set", "string", false),
            };
            Class<PasswordSetFragment> target = PasswordSetFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://password/set", "koi", "password", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Segment[] segments1 = {
                    new Segment("set", "set", "set", "string", false),
                    new Segment("captcha", "captcha", "captcha", "string", false),
            };
            Class<PasswordCaptchaFragment> target = PasswordCaptchaFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://password/set/captcha", "koi", "password", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Class<RemoveAccountFragment> target = RemoveAccountFragment.class;
            // Nothing follows the host "removeaccount", so the segment list is empty and
            // immutable.
            List<Segment> segmentList = Collections.emptyList();
            Route route = new Route("koi://removeaccount", "koi", "removeaccount", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            // Host "phone" is shared by modify and bind, each with one segment.
            Segment[] segments1 = {
                    new Segment("modify", "modify", "modify", "string", false),
            };
            Class<PhoneModifyFragment> target = PhoneModifyFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://phone/modify", "koi", "phone", segmentList);
            MapperList.add(new Mapper(target, route));
        }
        {
            Segment[] segments1 = {
                    new Segment("bind", "bind", "bind", "string", false),
            };
            Class<BindPhoneFragment> target = BindPhoneFragment.class;
            List<Segment> segmentList = Arrays.asList(segments1);
            Route route = new Route("koi://phone/bind", "koi", "phone", segmentList);
            MapperList.add(new Mapper(target, route));
        }
    }

}
