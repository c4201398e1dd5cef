/*
 * The signed-in forum member, filled by UserSession.loadUser from /user.
 */
package com.wellaren.entity.forum;

public class ForumUser {

	public long userId;
	public String username;
	public String avatarUrl;
	public boolean restricted;
}
