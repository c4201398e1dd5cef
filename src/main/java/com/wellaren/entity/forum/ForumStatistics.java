package com.wellaren.entity.forum;

/** The forum's counts; null where the forum gives none. */
public class ForumStatistics {

	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
