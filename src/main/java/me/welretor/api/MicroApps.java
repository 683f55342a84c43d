/*
 * Lists micro-app kinds as bare enum constants with no fields or behavior.
 */
package me.welretor.api;

public enum MicroApps{
    topic,
    favorites,
    profile,
    leaderboard,
    topicinfo,
    web,
    places,
    users,
    universalFeed,
    item,
    update,
    friends,
    badges,
    subjects,
    surveys,
    survey,
    settings,
    map,
    photofeed
}
