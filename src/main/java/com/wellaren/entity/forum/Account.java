package com.wellaren.entity.forum;

/**
 * The app's account on one forum module: the forum's config and the signed-in member.
 */
public class Account {

	public final long moduleId;
	public ForumConfig config;
	public ForumUser user;

	public Account(long moduleId) {
		this.moduleId = moduleId;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchAllowed() {
		return config != null && "1".equals(config.allowGuestSearch);
	}

	public boolean isMessageEnabled() {
		return config != null && "1".equals(config.allowMessages);
	}

	public boolean isConversationEnabled() {
		return config != null && "1".equals(config.allowConversations);
	}

	public boolean isRestricted() {
		return user != null && user.restricted;
	}
}
