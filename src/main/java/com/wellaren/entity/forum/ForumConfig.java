package com.wellaren.entity.forum;

/** The forum's flags, "1" when on. */
public class ForumConfig {

	public String allowSignUp;
	public String allowGuestPeople;
	public String allowGuestSearch;
	public String allowMessages;
	public String allowConversations;
}
