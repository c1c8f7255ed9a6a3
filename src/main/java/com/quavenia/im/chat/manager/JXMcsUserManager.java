/*
 * Runs the visitor side of customer-service chat over XMPP. It queues the user in server
 * workgroups, joins the chat room the server then invites it to, tracks that room's JXConversation
 * status, and reports progress to registered listeners; REST calls cover workgroup lists, robot
 * answers, feedback and history. initConnection must run first, since it creates the room and
 * workgroup managers and registers the listeners the other methods rely on. A request runs through
 * requestWorkgroup and joinRequestQueue; the invitation then joins the room and records it in
 * mcsCaches. Member, kick and destroy callbacks move the conversation between statuses under
 * conversationLock.
 */
package com.quavenia.im.chat.manager;

import android.text.TextUtils;

import com.quavenia.im.callback.JXChatStateListener;
import com.quavenia.im.callback.JXMcsStatusListener;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.callback.MemberStatusListener;
import com.quavenia.im.callback.SessionControlListener;
import com.quavenia.im.chat.common.config.JXUri;
import com.quavenia.im.chat.common.db.McsSessionDao;
import com.quavenia.im.chat.common.entity.ClientEdition;
import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.JXHttpClient;
import com.quavenia.im.chat.common.http.JXHttpClientManager;
import com.quavenia.im.chat.common.http.JXResponseEntity;
import com.quavenia.im.chat.common.message.JXChatStateExtension;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessage.ChatType;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.common.message.JXMessageUtil;
import com.quavenia.im.chat.common.message.MessageJsonUtil;
import com.quavenia.im.chat.common.message.OfflineReceptionExtension;
import com.quavenia.im.chat.common.message.RevokeExtension;
import com.quavenia.im.chat.common.message.RobotExtension;
import com.quavenia.im.chat.common.message.RichTextMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.common.message.VoiceMessage;
import com.quavenia.im.chat.mcs.SessionTimeProvider;
import com.quavenia.im.chat.mcs.entity.AgentRoute;
import com.quavenia.im.chat.mcs.entity.ExclusiveAgent;
import com.quavenia.im.chat.mcs.entity.JXCustomerServiceEntity;
import com.quavenia.im.chat.mcs.entity.JXServiceType;
import com.quavenia.im.chat.mcs.entity.JXWorkgroup;
import com.quavenia.im.chat.mcs.entity.McsCache;
import com.quavenia.im.chat.mcs.packet.HiddenElement;
import com.quavenia.im.chat.mcs.packet.LeaveWordExtension;
import com.quavenia.im.chat.mcs.packet.RobotIq;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.util.HttpRequestUtil;
import com.quavenia.im.util.IDGenerator;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import com.quavenia.jivesoftware.smackx.muc.MultiUserChat;
import com.quavenia.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.Destroy;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import com.quavenia.jivesoftware.smackx.workgroup.WorkgroupInvitation;
import com.quavenia.jivesoftware.smackx.workgroup.WorkgroupInvitationListener;
import org.jivesoftware.smackx.workgroup.packet.AgentStatusRequest;
import org.jivesoftware.smackx.workgroup.packet.AgentWorkgroups;
import org.jivesoftware.smackx.workgroup.packet.DepartQueuePacket;
import org.jivesoftware.smackx.workgroup.packet.OfferRequestProvider;
import org.jivesoftware.smackx.workgroup.packet.OfferRevokeProvider;
import org.jivesoftware.smackx.workgroup.packet.QueueDetails;
import org.jivesoftware.smackx.workgroup.packet.QueueOverview;
import org.jivesoftware.smackx.workgroup.packet.QueueUpdate;
import org.jivesoftware.smackx.workgroup.packet.SessionID;
import com.quavenia.jivesoftware.smackx.workgroup.packet.SuborgIdExtension;
import org.jivesoftware.smackx.workgroup.packet.WorkgroupInformation;
import com.quavenia.jivesoftware.smackx.workgroup.user.WorkGroupManager;
import com.quavenia.jivesoftware.smackx.workgroup.user.WorkGroupQueueListener;
import com.quavenia.jivesoftware.smackx.workgroup.user.Workgroup;
import org.jxmpp.util.XmppStringUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance; the constructor is private and all state lives on the one
 * instance.
 */
public class JXMcsUserManager {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance to another thread.
	 */
	private static volatile JXMcsUserManager sInstance;
	private XMPPConnection connection;
	private MultiUserChatManager multiUserChatManager;
	/**
	 * Workgroup name that fetchWorkgroups and fetchWorkgroupsWithServiceTypes leave out of their
	 * lists; requestAlternativeWorkGroup prefixes it with the jid prefix to form the first key it
	 * looks up in the alternative routes.
	 */
	public static String EXCLUSIVE_WORKGROUP = "exclusive-workgroup";
	/**
	 * Copy-on-write lists let XMPP callback threads iterate the listeners while the app adds or
	 * removes them, without a ConcurrentModificationException.
	 */
	private List<JXMcsStatusListener> statusListeners = new CopyOnWriteArrayList<JXMcsStatusListener>();
	private List<JXUserSelfQueueListener> queueListeners = new CopyOnWriteArrayList<JXUserSelfQueueListener>();
	private WorkGroupManager workGroupManager;
	/**
	 * One entry per room the user has joined, found by its key (the room JID). Entries are dropped
	 * by building a fresh McsCache for the same room and calling remove.
	 */
	private List<McsCache> mcsCaches = new CopyOnWriteArrayList<McsCache>();
	/**
	 * Set by the first initConnection so later calls do nothing; resetState clears it so the next
	 * connection registers its listeners again.
	 */
	private boolean initialized = false;
	/**
	 * destroyLock serializes room-destroy handling. conversationLock guards conversation status
	 * changes shared by the invitation, member, kick, cancel and rejoin paths.
	 */
	private Object destroyLock = new Object();
	private Object conversationLock = new Object();
	/**
	 * Filled by the two fetch methods through putSuborgId. getSuborgId returns null for a skills
	 * id that was never listed, so later conversation lookups then run with a null suborg id.
	 */
	private ConcurrentMap<String,String> skillsToSuborgIds = new ConcurrentHashMap<String,String>();
	/**
	 * Lazily loaded map from a main route to its fallback route. Null means not loaded yet, and
	 * every session-ending path sets it back to null so the next exclusive request downloads it
	 * again.
	 */
	private Map<AgentRoute,AgentRoute> alternativeRoutes = null;
	/**
	 * Cached answer of fetchExclusiveAgent. While it is non-null no new request is made, whatever
	 * skills id is asked for.
	 */
	private ExclusiveAgent exclusiveAgent = null;
	/**
	 * Last skills id passed to requestCustomerService or requestCustomerServiceWithExtend; the
	 * create-order URL and query builders embed it.
	 */
	private String workgroupId = null;
	/**
	 * Robot dissatisfaction reasons keyed by suborg id; a list is only stored after a successful
	 * download, and resetState clears the map.
	 */
	private ConcurrentMap<String,List<String>> robotReasonCache = new ConcurrentHashMap<String,List<String>>();
	/**
	 * Plain list that is replaced wholesale by the fetch methods; findWorkgroup reads it to get a
	 * display name for the invitation callbacks.
	 */
	private List<JXWorkgroup> workgroups = new ArrayList<JXWorkgroup>();
	/**
	 * Handles the server's invitation into a session room, which arrives after a queue request
	 * succeeds; this is where the room is actually joined.
	 */
	private WorkgroupInvitationListener invitationListener = new WorkgroupInvitationListener() {

		@Override
		public void invitationReceived(final WorkgroupInvitation workgroupInvitation) {
			final String roomJid = workgroupInvitation.getGroupChatName();
			final String workgroupJid = workgroupInvitation.getWorkgroupName();
			final String skillsId = toSkillsId(workgroupJid);
			final String sessionId = toSessionId(roomJid);
			final String suborgId = workgroupInvitation.getSuborgId();
			final MultiUserChat chat = multiUserChatManager.getMultiUserChat(roomJid);
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "invitation", "received suborgId="
					+ suborgId + ", sessionId:" + sessionId + ", skillsId="
					+ skillsId);
			// The session-to-suborg binding is recorded first because the member, kick, destroy
			// and end-message callbacks later find the suborg id only through
			// getSuborgIdBySession.
			ConversationManager.getInstance().bindSession(sessionId, suborgId);
			// A repeated invitation for a room already joined does not rejoin. Listeners get
			// status 4 with the cached agent nickname if the conversation is Actived, otherwise
			// status 2 with no text.
			if (chat.isJoined()) {
				JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "invitation",
						"session is joined, ignore rejoin, sessionId:"
								+ sessionId);

				JXConversation oldConversation = ConversationManager.getInstance()
						.getConversation(suborgId, ChatType.CUSTOMER_SERVICE);
				oldConversation.setSkillsId(skillsId);
				if (oldConversation.getSessionStatus() == JXConversation.SessionStatus.Actived) {
					McsCache cache = findMcsCache(roomJid);
					String agentNickName = null;
					if (cache != null) {
						agentNickName = cache.remark;
						oldConversation.setNickname(agentNickName);
					}
					for (JXUserSelfQueueListener listener : queueListeners) {
						listener.onQueueStatusChanged(skillsId, 4,
								agentNickName);
					}
				} else {
					for (JXUserSelfQueueListener listener : queueListeners) {
						listener.onQueueStatusChanged(skillsId, 2,
								null);
					}
				}
				return;
			}
			synchronized (conversationLock) {
				// The cache entry is built up front but added at the end, only once the join has
				// got through; a failed join never leaves a stale entry.
				McsCache cache = new McsCache(roomJid, skillsId);
				try {
					// Listeners are attached before join so presences sent while joining are seen;
					// the failure path below detaches all three.
					chat.addSessionControlListener(kickListener);
					chat.addMemberStatusListener(memberListener);
					chat.addParticipantListener(destroyListener);
					// A join that gets no response is retried once; if the retry also fails, the
					// outer catch treats it as a failed join.
					try {
						chat.join(JIDUtil.getNickname(connection.getUser()));
					} catch (SmackException.NoResponseException e) {
						JXLog.notice(
								JXLog.Module.mcs,
								"JXMcsUserManager",
								"invitation",
								"join session :" + sessionId
										+ " no response, now rejoin.");
						chat.join(JIDUtil.getNickname(connection.getUser()));
					}
					// A hidden message is sent straight after joining; a send failure is only
					// logged and does not undo the join.
					sendHiddenMessage(chat);
					JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "invitation", "skillsId:" + skillsId + ",sessionID:" + sessionId);
					try {
						JXConversation conversation = ConversationManager.getInstance()
								.getConversation(suborgId, ChatType.CUSTOMER_SERVICE);
						conversation.setSkillsId(skillsId);
						conversation.setSessionId(sessionId);
						// Subject is the workgroup's display name from the last fetched list, or
						// null when that list does not contain this skills id.
						String subject = null;
						if(findWorkgroup(skillsId) != null) {
							subject = findWorkgroup(skillsId).getDisplayName();
						}
						// A "recall" invitation clears the robot jid and resumes the session as
						// Actived, updates the stored session row and reports status 5. Any other
						// invitation puts the conversation in Waiting, saves it and reports status
						// 2.
						if ("recall".equals(workgroupInvitation.getType())) {
							ConversationManager.getInstance().setRobotJid((String) null);
							conversation
									.setSessionStatus(JXConversation.SessionStatus.Actived);
							conversation.setSessionId(sessionId);
							JXEntityFactory.getInstance().getMcsSessionDao();
							int count = McsSessionDao
											.updateSessionStatus(
													suborgId,
													sessionId,
													JXConversation.SessionStatus.Actived);
							JXLog.debug(JXLog.Module.mcs,
									"JXMcsUserManager",
									"invitation",
									"recall Actived updateMcsSession count:"
											+ count);
							for (JXUserSelfQueueListener listener : queueListeners) {
								listener.onQueueStatusChanged(
												toSkillsId(workgroupJid),
												5,
												subject);
							}
						}else {
							conversation
									.setSessionStatus(JXConversation.SessionStatus.Waiting);
							conversation.setSessionId(sessionId);
							JXEntityFactory.getInstance().getConversationDao()
									.update(conversation);
							for (JXUserSelfQueueListener listener : queueListeners) {
								listener.onQueueStatusChanged(
									toSkillsId(workgroupJid),
									2,
									subject);
							}
						}
					} catch (Exception e) {
						JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
								"invitation", "db updateMucStatus exception.", e);
					}
					if (!mcsCaches.contains(cache)) {
						mcsCaches.add(cache);
					}
				} catch (Exception e) {
					JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
							"invitation", "join session failed!", e);
					chat.removeMemberStatusListener(memberListener);
					chat.removeSessionControlListener(kickListener);
					chat.removeParticipantListener(destroyListener);
					try {
						JXConversation conversation = ConversationManager.getInstance()
								.getConversation(suborgId, ChatType.CUSTOMER_SERVICE);
						conversation.setSessionId(sessionId);
						conversation
								.setSessionStatus(JXConversation.SessionStatus.Deactived);
						JXEntityFactory.getInstance().getConversationDao()
								.update(conversation);
					} catch (Exception e1) {
						JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
								"invitation",
								"update session state deactive failed, skillsId;"
										+ skillsId + ",sessionID:" + sessionId,
								e);
					}
					try {
						JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","invitation","exit conversation departQueue...");
						workGroupManager.getWorkgroup(
								workgroupJid).departQueue();
					} catch(Exception se) {
						JXLog.error(JXLog.Module.mcs,"JXMcsUserManager","invitation","exit conversation departQueue exception.",e);
					} finally {
						// Queue state is reset in finally so it is cleared even when departQueue
						// throws.
						workGroupManager.getWorkgroup(workgroupJid).resetQueueState();
					}
					for (JXUserSelfQueueListener listener : queueListeners) {
						listener.onQueueStatusChanged(skillsId,
								6, null);
						listener.onQueueRemoved(skillsId,
								1820);
						exclusiveAgent = null;
						alternativeRoutes = null;
					}

				}
			}
		}

	};

	/**
	 * Receives workgroup queue events and forwards them to the app's queue listeners with the
	 * skills id taken from the workgroup JID.
	 */
	private WorkGroupQueueListener queueListener = new WorkGroupQueueListener() {

		@Override
		public void queuePositionUpdated(String skillsJid,
				int state, String moreInfo) {
			String skillsId = toSkillsId(skillsJid);
			for (JXUserSelfQueueListener listener : queueListeners) {
				listener.onQueuePositionChanged(skillsId,
						state, moreInfo);
			}
		}

		// When the workgroup is not yet flagged as departed, this only sets the flag and returns
		// without notifying anyone. When it already was, the forced cancelWait(skillsId, true,
		// true) deactivates the conversation; because leaveOut is true it sends no notice itself,
		// so status 6 and code 1823 are reported here.
		@Override
		public void departedQueue(String workgroupJid) {
			String skillsId = toSkillsId(workgroupJid);
			String suborgId = getSuborgId(skillsId);
			JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","queueListener","departedQueue, skillsId:"
					+ skillsId + ", suborgId=" + suborgId);
			try {
				Workgroup workgroup = workGroupManager.getWorkgroup(workgroupJid);
				if (!workgroup.isDeparted()) {
					workgroup.setDeparted(true);
					JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","queueListener","set is depart from server");
					return;
				}
				cancelWait(skillsId, true, true);
			} catch (Exception e) {
				JXLog.error(JXLog.Module.mcs,"JXMcsUserManager","queueListener" , 
						"departedQueue, skillsId:" + skillsId, e);
				// If the forced cancel fails, the conversation is still saved as Deactived so it
				// does not stay in Waiting.
				synchronized (conversationLock) {
					JXConversation conversation = ConversationManager.getInstance()
							.getConversation(suborgId, ChatType.CUSTOMER_SERVICE);
					conversation
							.setSessionStatus(JXConversation.SessionStatus.Deactived);
					JXEntityFactory.getInstance().getConversationDao().update(conversation);
				}
			}
			for (JXUserSelfQueueListener listener : queueListeners) {
				listener.onQueueStatusChanged(skillsId, 6, null);
				listener.onQueueRemoved(skillsId, 1823);
				exclusiveAgent = null;
				alternativeRoutes = null;
			}
		}

		// Queue join and refusal events need no handling here; refusals reach requestWorkgroup as
		// XMPP errors thrown by joinQueue.
		@Override
		public void joinedQueue(String workgroupJid) {
		}

		@Override
		public void joinQueueRefused(String workgroupJid,
				int reason) {
		}

	};

	/**
	 * Tracks other occupants of session rooms; the room's own participants drive the
	 * conversation's Actived and Agent_Offline states.
	 */
	private MemberStatusListener memberListener = new MemberStatusListener() {

		@Override
		public void memberJoined(String user, Presence presence) {
			String username = XmppStringUtils.parseResource(user);
			// The user's own nickname is jidPrefix_jxId, so its own join or leave is ignored and
			// cannot mark the session Actived or offline.
			if(username.equals(JXConfigManager.getInstance().getJidPrefix()+"_"+JXEntityFactory.getInstance().getAccount().getJxId())){
				return;
			}
			String roomJid = XmppStringUtils.parseBareJid(user);
			String sessionId = toSessionId(roomJid);
			String suborgId = ConversationManager.getInstance().getSuborgIdBySession(sessionId);
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "joined",
					"has other user incoming session:" + sessionId
							+ ", username:" + username + ", suborgId="
							+ suborgId);
			JXConversation conversation = null;
			conversation = ConversationManager.getInstance().getConversation(
					suborgId, ChatType.CUSTOMER_SERVICE);
			// Any other occupant entering turns the conversation Actived and saves it, whatever
			// that occupant's presence status says.
			synchronized (conversationLock) {
				conversation.setSessionId(sessionId);
				conversation.setSessionStatus(JXConversation.SessionStatus.Actived);
				JXEntityFactory.getInstance().getConversationDao()
						.update(conversation);
				JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager",
						"joined",
						"has customer service join session. conversaton convert to actived,conversation:"
								+ conversation);
			}
			// Unless the presence status is "member", the occupant is taken to be the agent. The
			// MUCItem jid becomes the conversation nickname and cache remark, and the nickname
			// becomes the alias.
			if (!"member".equals(presence.getStatus())) {
				// not member come in , is agent joined.
				MUCUser mucUser = MUCUser.from(presence);
				String agentJidNode = null;
				if (mucUser != null) {
					MUCItem item = mucUser.getItem();
					if (item != null) {
						agentJidNode = item.getJid();
						JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager",
								"joined", "agent nick=" + agentJidNode);
						McsCache cache = findMcsCache(roomJid);
						// The agent details are only stored when this room has a cache entry, i.e.
						// it was joined through an invitation or rejoin.
						if (cache != null) {
							conversation.setNickname(agentJidNode);
							cache.setRemark(agentJidNode);
							cache.setAlias(username);
							// 设置座席昵称和UID
							JXLog.print("AbstractMemberStatusListener setAgentNickName = " + agentJidNode);
							JXLog.print("AbstractMemberStatusListener setAgentJidNode = " + username);
							JXImManager.McsUser.getInstance().setAgentNickName(agentJidNode);
							JXImManager.McsUser.getInstance().setAgentJidNode(username);
						}
					}
				}
				// Status 4 is reported even when there is no MUCUser item; the agent text is then
				// null.
				for (JXUserSelfQueueListener listener : queueListeners) {
					listener.onQueueStatusChanged(
							conversation.getSkillsId(),
							4,
							agentJidNode);
				}
			}
		}

		@Override
		public void memberLeft(String user) {
			String roomJid = XmppStringUtils.parseBareJid(user);
			String sessionId = toSessionId(roomJid);
			final MultiUserChat chat = multiUserChatManager.getMultiUserChat(roomJid);
			final String username = XmppStringUtils.parseResource(user);
			JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager", "left",
					"has member left sessionId:" + sessionId + ", username:"
							+ username);
			if(username.equals(JXConfigManager.getInstance().getJidPrefix()+"_"+JXEntityFactory.getInstance().getAccount().getJxId())){
				return;
			}
			// While more than one occupant remains someone is still in the room, so nothing
			// changes; only when at most one is left does the next room presence decide.
			int occupantsCount = chat.getOccupantsCount();
			final String suborgId = ConversationManager.getInstance().getSuborgIdBySession(sessionId);
			JXLog.info(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"memberStatusListener",
					"participant leaveOut, username:" + username
							+ ", occupantsCount=" + occupantsCount
							+ ", sessionId=" + sessionId + ", suborgId="
							+ suborgId);
			if (occupantsCount > 1) {
				return;
			}
			final String sessionId2 = sessionId;
			// One-shot listener: it removes itself on the first presence of any type, so at most
			// one offline decision is made per departure.
			chat.addParticipantListener(new PresenceListener() {

				@Override
				public void processPresence(Presence arg0) {
					chat.removeParticipantListener(this);
					String skillsId = JXEntityFactory.getInstance().getMcsSessionDao().querySkillsId(sessionId2);
					// "xOut" presences do not end the session
					if(arg0.getType() == Presence.Type.unavailable && !"xOut".equals(arg0.getStatus())) {
						synchronized (conversationLock) {
							JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","left","participant offline, username:"+username);
							JXConversation conversation = ConversationManager.getInstance().getConversation(
										suborgId, ChatType.CUSTOMER_SERVICE);
							if(conversation != null) {
								JXLog.debug(JXLog.Module.mcs,"JXMcsUserManager","left","conversation change to Agent_Offline.");
								conversation.setSessionStatus(JXConversation.SessionStatus.Agent_Offline);
								JXEntityFactory.getInstance().getConversationDao().update(conversation);
							}
							for(JXMcsStatusListener listener : statusListeners) {
								listener.onAgentOffline(skillsId);
							}
						}
					}
				}
				
			});
		}
		
		@Override
		public void memberKicked(final String user, final String actor, String reason) {
			String username = XmppStringUtils.parseResource(user);
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "kick",
					"nick=" + username + ", reason=" + reason + ", actor:"
							+ actor);
			JXConversation conversation = ConversationManager.getInstance().getConversation(null,
					ChatType.CUSTOMER_SERVICE);
			if (conversation == null) {
				return;
			}
			conversation.setEvaluated(false);
		}

		// Updates and bans of other members change no state here.
		@Override
		public void memberUpdated(String arg0, String arg1) {
		}

		@Override
		public void memberBanned(String arg0, String arg1, String arg2) {
		}
		
	};

	/**
	 * True at start and after clearAllMcsCache. The first rejoinAfterAuth after that only clears
	 * it, so a fresh login does not rejoin rooms; later authentications, such as reconnects, do.
	 */
	private boolean skipAuthCheck = true;
	/**
	 * Handles the user being removed from a room; the JID it receives is used as the room JID for
	 * both the session id and the cache key.
	 */
	private SessionControlListener kickListener = new SessionControlListener() {

		@Override
		public void kicked(String user, String actor,
				String reason) {
			synchronized (conversationLock) {
				String sessionId = toSessionId(user);
				String suborgId = ConversationManager.getInstance().getSuborgIdBySession(
						sessionId);
				JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager", "kicked",
						" kick session:" + sessionId + ", actor:" + actor
								+ ",suborgId:" + suborgId);
				McsCache mcsCache = new McsCache(user, null);
				if (mcsCaches != null) {
					mcsCaches.remove(mcsCache);
				}
				JXConversation conversation = ConversationManager.getInstance().getConversation(
						suborgId, ChatType.CUSTOMER_SERVICE);
				// Only deactivates when the kicked room is the conversation's current session, so
				// a kick from an old room cannot end a newer one.
				if (sessionId.equals(conversation.getSessionId())) {
					conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
					JXEntityFactory.getInstance().getConversationDao().update(conversation);
				}
			}
		}

		@Override
		public void banned(String jid, String actor, String nickname) {
			// Bans are only logged; no conversation state changes.
			JXLog.debug(JXLog.Module.mcs,"JXMcsUserManager","banned"," banned session:" + toSessionId(jid)
					+ ", actor:" + actor);
		}
		
	};
	
	/**
	 * Reacts to room-destroy presences; presences without a MUCUser destroy element are ignored.
	 */
	private PresenceListener destroyListener = new PresenceListener() {

		@Override
		public void processPresence(Presence preSence) {
			MUCUser mucUser = MUCUser.from(preSence);
			if (mucUser != null) {
				Destroy destroy = mucUser.getDestroy();
				if (destroy != null) {
					String user = XmppStringUtils.parseBareJid(preSence.getFrom());
					String sessionId = toSessionId(user);
					String suborgId = ConversationManager.getInstance().getSuborgIdBySession(sessionId);
					JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","detroyPres","destroy session :"
							+ sessionId + ",suborgId=" + suborgId);
					synchronized (destroyLock) {
						// The stored session row supplies the skills id; buildWorkgroupJid turns
						// it into the workgroup JID whose queue state is reset below.
						String workgroupJid = JXEntityFactory.getInstance().getMcsSessionDao().querySkillsId(sessionId);
						JXConversation conversation = ConversationManager.getInstance().getConversation(
								suborgId, ChatType.CUSTOMER_SERVICE);
						String skillsJidNode = buildWorkgroupJid(workgroupJid);
						// No callbacks for a session already Deactived, or for a destroyed room
						// that is not the current session while the conversation waits in a queue.
						if (conversation.getSessionStatus() == JXConversation.SessionStatus.Deactived) {
							JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
									"detroyPres",
									"session is deactived, don't callback :"
											+ sessionId);
							return;
						}else if (conversation.getSessionStatus() == JXConversation.SessionStatus.Waiting
								&& !sessionId.equals(conversation
										.getSessionId())) {
							JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
									"detroyPres",
									"session is waiting, don't callback :"
											+ sessionId);
							return;
						}
						if (conversation != null
								&& sessionId.equals(conversation
										.getSessionId())) {
							JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
									"detroyPres","conversation change to deactive.");
							conversation
									.setSessionStatus(JXConversation.SessionStatus.Deactived);
							JXEntityFactory.getInstance().getConversationDao().update(conversation);
						}
						// Leaving is still attempted so the local room state is released; a
						// disconnected connection is only logged.
						try {
							multiUserChatManager.getMultiUserChat(user).leave();
						} catch (SmackException.NotConnectedException e) {
							JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "detroyPres", "leave session failed, not connected: " + sessionId, e);
						}
						McsCache cache = new McsCache(user, workgroupJid);
						mcsCaches.remove(cache);
						workGroupManager.getWorkgroup(
								skillsJidNode).resetQueueState();
						String agentNickName = null;
						McsCache cache2 = findMcsCache(user);
						if (cache2 != null && cache2.remark != null) {
							agentNickName = cache2.remark;
						}
						// A destroy carrying this particular reason string ends the session with
						// removal code 1834; any other reason gives 1821. Both first report status
						// 6.
						if (destroy.getReason() != null && destroy.getReason().equals(
								"xTimeout20160815_v3dot2dot9")) {
							JXLog.warn(JXLog.Module.mcs,"JXMcsUserManager","detroyPres","time out over session");
							for (JXUserSelfQueueListener listener : queueListeners) {
								listener.onQueueStatusChanged(workgroupJid,
										6,
										agentNickName);
								listener.onQueueRemoved(
										workgroupJid,
										1834);
								exclusiveAgent = null;
								alternativeRoutes = null;
							}
						}else {
							for (JXUserSelfQueueListener listener : queueListeners) {
								listener.onQueueStatusChanged(workgroupJid,
										6,
										agentNickName);
								listener.onQueueRemoved(
										workgroupJid,
										1821);
								exclusiveAgent = null;
								alternativeRoutes = null;
							}
						}
					}
				}
			}
		
		}
	};
	
	/**
	 * Registered in initConnection for presences carrying the robot extension. The skillsId field
	 * keeps its last value across calls and is only replaced when a conversation is found for the
	 * presence's suborg id.
	 */
	public  StanzaListener robotPresenceListener = new StanzaListener() {
		
		String skillsId;	
		@Override
		public void processPacket(Stanza arg0) throws SmackException.NotConnectedException{
			if (arg0 instanceof Presence) {
				Presence presence = (Presence) arg0;
				RobotExtension robotExt = (RobotExtension) presence
						.getExtension("robot",
								"jx:mcs:robot");
				SuborgIdExtension suborgIdExt = (SuborgIdExtension) presence
						.getExtension("sp",
								"urn:xmpp:suborg");
				if (suborgIdExt != null) {
					String suborgId = suborgIdExt.getSuborgId();
					JXConversation conv = ConversationManager.getInstance().getConversation(suborgId,
							ChatType.CUSTOMER_SERVICE);
					if (conv != null)
						skillsId = conv.getSkillsId();
					// Only the robot action "joinQueue" matters: it reports removal code 1842 for
					// the remembered skills id.
					if (robotExt != null
							&& robotExt.getAction().equals(
									"joinQueue")) {
						JXLog.warn(JXLog.Module.mcs,
								"JXMcsUserManager",
								"presence listener",
								"get transfer presence");
						for (JXUserSelfQueueListener listener : queueListeners)
							listener.onQueueRemoved(skillsId,
									1842);
					}
				} else {
					JXLog.printWarn("presence packet not contains suborgId extension:"
							+ arg0.toXML());
				}
			}
		}

	};

	/**
	 * Matches error-type messages that carry the revoke extension; initConnection hands them to
	 * RevokeMessageListener.
	 */
	private final AndFilter revokeFilter =  new AndFilter(MessageTypeFilter.ERROR, new StanzaExtensionFilter(
			"sp", "urn:xmpp:revoke"));

	private final StanzaListener revokeListener = new RevokeMessageListener();

	private JXChatStateListener chatStateListener = null;

	/**
	 * Matches group-chat messages with the prepare extension, the chat-state notices sent from the
	 * session room.
	 */
	private final AndFilter chatStateFilter =  new AndFilter(MessageTypeFilter.GROUPCHAT, new StanzaExtensionFilter(
			"sp", "urn:xmpp:prepare"));

	/**
	 * Turns chat-state messages into calls on the single chatStateListener; messages are dropped
	 * while no listener is set.
	 */
	private final StanzaListener chatStateMessageListener = new StanzaListener() {

		@Override
		public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
			if(packet instanceof Message) {
				Message message = (Message) packet;
				JXChatStateExtension chatStateExtension = (JXChatStateExtension) message
						.getExtension("sp", "urn:xmpp:prepare");
				if (chatStateExtension != null) {
					if (chatStateListener != null) {
						String jid = message.getFrom();
						String sessionId = JIDUtil.parseSessionId(jid);
						// A "composing" notice carries text. The message is cast to TextMessage,
						// and empty text is reported as onGone instead of onComposing.
						if (chatStateExtension.getState().equals(
								"composing")) {
							JXMessage jxMessage = MessageJsonUtil.fromStanza(message);
							if (jxMessage == null) {
								JXLog.info(JXLog.Module.mcs,
										"JXMcsUserManager",
										"chatStateMessageListener",
										"message is none , session id ="
												+ sessionId);
								return;
							}
							TextMessage textMessage = (TextMessage) jxMessage;
							if (TextUtils.isEmpty(textMessage.getContent())) {
								chatStateListener.onGone(sessionId);
								JXLog.info(JXLog.Module.mcs,
										"JXMcsUserManager",
										"chatStateMessageListener",
										"get chat state gone message , session id ="
												+ sessionId);
								return;
							}
							chatStateListener.onComposing(textMessage.getContent(), sessionId);
						} else if (chatStateExtension.getState().equals(
								"recording")) {
							chatStateListener.onRecording(sessionId);
						} else if (chatStateExtension.getState().equals(
								"gone")) {
							chatStateListener.onGone(sessionId);
							JXLog.info(JXLog.Module.mcs,
									"JXMcsUserManager",
									"chatStateMessageListener",
									"get chat state gone message , session id ="
											+ sessionId);
						}
					}
				}
			}
		}

	};

	/**
	 * Unbounded cached pool that runs the history attachment downloads started by
	 * parseHistoryMessages.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Robot session id from the last RobotIq answer to a queue join; sendRobotFeedBack sends it
	 * along when it is set.
	 */
	private String robotSessionId;
	static {
		// Providers are registered once at class load, before any connection exists. Incoming
		// workgroup, robot, suborg, revoke and chat-state elements are then parsed into the typed
		// objects the listeners cast to. The three "sp" elements are told apart only by namespace.
		ProviderManager.addExtensionProvider("queue-status", "http://jabber.org/protocol/workgroup",
				(Object) new QueueUpdate.Provider());
		ProviderManager.addExtensionProvider("session", "http://jivesoftware.com/protocol/workgroup",
				(Object) new SessionID.Provider());
		ProviderManager.addExtensionProvider(QueueOverview.ELEMENT_NAME, QueueOverview.NAMESPACE,
				(Object) new QueueOverview.Provider());
		ProviderManager.addExtensionProvider("notify-queue-details",
				"http://jabber.org/protocol/workgroup", (Object) new QueueDetails.Provider());
		ProviderManager.addIQProvider("offer", "http://jabber.org/protocol/workgroup", new OfferRequestProvider());
		ProviderManager.addIQProvider("offer-revoke",
				"http://jabber.org/protocol/workgroup", new OfferRevokeProvider());
		ProviderManager.addIQProvider("workgroups",
				"http://jabber.org/protocol/workgroup", new AgentWorkgroups.Provider());
		ProviderManager.addIQProvider("agent-status-request",
				"http://jabber.org/protocol/workgroup", new AgentStatusRequest.Provider());

		ProviderManager.addExtensionProvider("workgroup", "http://jabber.org/protocol/workgroup", (Object) new WorkgroupInformation.Provider());
		ProviderManager.addExtensionProvider("ts", "urn:xmpp:session", (Object) new SessionTimeProvider());
		ProviderManager.addIQProvider("robot", "jx:mcs:robot",
				new RobotIq.RobotProvider());
		
		ProviderManager.addExtensionProvider("leaveword", "jx:mcs:leaveword", (Object) new LeaveWordExtension.LeaveWordProvider());
		ProviderManager.addExtensionProvider("sp", "urn:xmpp:revoke",
				(Object) new RevokeExtension.Provider());
		ProviderManager.addExtensionProvider("sp",
				"urn:xmpp:suborg",
				(Object) new SuborgIdExtension.SuborgIdExtensionProvider());
		ProviderManager.addExtensionProvider("sp",
				"urn:xmpp:prepare",
				(Object) new JXChatStateExtension.Provider());
	}

	private JXMcsUserManager() {

	}

	/**
	 * Takes the part before the first '@', then drops everything up to and including the first
	 * '_'. "p_a_b@x" gives "a_b", and "sales@x" stays "sales". With no '@', indexOf returns -1 and
	 * substring throws.
	 */
	private static String toSkillsId(String skillsJid) {
		String skillsId = skillsJid.substring(0,
				skillsJid.indexOf("@"));
		int index = skillsId.indexOf("_");
		if (index >= 0) {
			skillsId = skillsId.substring(index + 1,
					skillsId.length());
		}
		return skillsId;
	}

	/**
	 * POSTs username, channel and question to the org/app robot smartbox endpoint and returns the
	 * strings in "data". An answer without "data" gives an empty list; an empty question or any
	 * failure, including a non-200 body code raised by sendRestRequest, gives null.
	 */
	public static List<String> getRobotSmartBox(String question) {
		
		if (TextUtils.isEmpty(question)) {
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "getRobotSmartBox",
					"question is null,check it.");
			return null;
		}
		JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "getRobotSmartBox",
				"getRobotSmartBox begin");
		String robotUrl = null;
		StringBuffer urlbuf = new StringBuffer();
		try {
			robotUrl = urlbuf
					.append("/rest/")
					.append(JXConfigManager.getInstance().getOrgName())
					.append("/")
					.append(JXConfigManager.getInstance().getAppName())
					.append("/robot/smartbox")
					.toString();
			JSONObject req = new JSONObject();
			req.put("username",JXEntityFactory.getInstance().getAccount()
					.getUsername());
			req.put("channelNo", JXConfigManager.getInstance().getChannel());
			req.put("question", question);

			JSONObject response = sendRestRequest(robotUrl, req.toString(),
					"POST");

			List<String> recList = new ArrayList<String>();
			if (response.has("data")) {
				JSONArray jsonArray = response.getJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						recList.add((String) jsonArray.get(i));
					}
				}
			}
			
			return recList;
			
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "getRobotSmartBox",
					"getRobotSmartBox exception", e);
		}
		return null;

	}

	/**
	 * Inverse of toSkillsId for a prefix without '_': prefix "p" and skills "sales" give
	 * "p_sales@workgroup." plus the configured domain.
	 */
	private static String buildWorkgroupJid(String skillsId) {
		return JXConfigManager.getInstance().getJidPrefix() + "_"
				+ skillsId + "@" + "workgroup" + "." + JXConfigManager.DOMAIN;
	}


	private static String toSessionId(String conversationJid) {
		return conversationJid.substring(0, conversationJid.indexOf("@"));
	}

	/**
	 * Returns null for an empty skills id. Otherwise it downloads the exclusive agent only while
	 * none is cached, builds it from agentJIDNode and workgroupJIDNode (missing keys stay null),
	 * and returns the cached value; after a non-200 answer or an exception that value may be null.
	 */
	private ExclusiveAgent fetchExclusiveAgent(String skillsId) {

		if(TextUtils.isEmpty(skillsId)){
			return null;
		}
		
		JXEntityFactory.getInstance().getUri();
		String restUrl = JXUri.getExclusiveAgentUri(skillsId);
		String exRestApi = JXConfigManager.getInstance().getRestUrl(restUrl);
		try {
			if (exclusiveAgent == null) {
				JXResponseEntity responseEntity = HttpRequestUtil
						.request(exRestApi, null, "GET");
				int code = responseEntity.getCode();
				String resJson = responseEntity.getBody();

				if (HttpURLConnection.HTTP_OK == code) {
					JXLog.info(JXLog.Module.mcs,
							"JXMcsUserManager",
							"getExclusiveAgent",
							"getExclusiveAgent success, ExclusiveAgent = "
									+ resJson);
					JSONObject resObj = new JSONObject(resJson);

					String exclusiveAgentJid = null;
					String exclusiveWorkgroupJid = null;
					if (resObj.has("agentJIDNode")) {
						exclusiveAgentJid = resObj
								.getString("agentJIDNode");
					}

					if (resObj.has("workgroupJIDNode")) {
						exclusiveWorkgroupJid = resObj.getString("workgroupJIDNode");
					}

					exclusiveAgent = new ExclusiveAgent(exclusiveAgentJid,
							exclusiveWorkgroupJid);

				} else {
					JXLog.notice(JXLog.Module.config, "JXMcsUserManager",
							"getExclusiveAgent",
							"getExclusiveAgent failed , code:" + code
									+ ", resjson:" + resJson);
				}
			}
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "getExclusiveAgent",
					"getExclusiveAgent exception =" + e.getMessage(), e);
		}

		return exclusiveAgent;

	}
	
	
	/**
	 * Returns null when the feature is off; an empty suborg id falls back to the org name. A
	 * cached list is returned as is. Otherwise the reasons are downloaded and cached; on failure
	 * the list built so far is returned uncached, so the next call tries again.
	 */
	public final synchronized List<String> getRobotUnSatisfiedReasons(String suborgId) {

		if (!JXConfigManager.getInstance().isRobotReasonEnabled()) {
			return null;
		}
		JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
				"getRobotUnSatisfiedReasons",
				"getRobotUnSatisfiedReasons begin , suborgId = " + suborgId);
		if (TextUtils.isEmpty(suborgId)) {
			suborgId = JXConfigManager.getInstance().getOrgName();
		}

		if (robotReasonCache.get(suborgId) != null) {
			return robotReasonCache.get(suborgId);
		}

		List<String> ret = new ArrayList<String>();

		String restCmd = null;
		StringBuffer urlbuf = new StringBuffer();
		try {
			restCmd = urlbuf.append("/rest/")
					.append(JXConfigManager.getInstance().getOrgName()).append("/")
					.append(suborgId)
					.append("/robotNotSatisfyReason/getAllReason").toString();
			JSONObject resJson = sendRestRequest(restCmd, null, "GET");

			JSONArray jsonArray = resJson.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonData = jsonArray.getJSONObject(i);
					String reason = jsonData.getString("reason");
					ret.add(reason);
				}
			}
			robotReasonCache.put(suborgId, ret);
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
					"getRobotUnSatisfiedReasons",
					"getRobotUnSatisfiedReasons exception", e);
		}

		return ret;
	}

	/**
	 * Answers which workgroup the user is currently in a live room with. Null when the
	 * conversation is Deactived or with the robot, has no skills id or session id, or its room is
	 * not joined. Calling it also removes the conversation's unevaluated message.
	 */
	public final JXWorkgroup getRequestWorkgroup(String suborgId){
		JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "isNeedRequest", "suborgId: " + suborgId);
		JXConversation conversation = ConversationManager.getInstance().getConversation(
				suborgId, ChatType.CUSTOMER_SERVICE);
		conversation.removeUnevaluatedMessage();

		if (conversation.getSessionStatus() == JXConversation.SessionStatus.Deactived ||
				conversation.getSessionStatus() == JXConversation.SessionStatus.ROBOT_Service) {
			return null;
		}
		if (TextUtils.isEmpty(conversation.getSkillsId())) {
			return null;
		}
		String sessionId = conversation.getSessionId();
		if (!TextUtils.isEmpty(sessionId) && multiUserChatManager != null) {
			String roomJid = toSessionJid(sessionId);
			MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(roomJid);
			if (multiUserChat.isJoined()) {
				return new JXWorkgroup(conversation.getSkillsId(), conversation.getSubject());
			}
		}
		return null;
	}

	/**
	 * Agent type 2 ("requestCs" in requestWorkgroup's logs); also records the skills id for the
	 * create-order URL and query.
	 */
	public final synchronized boolean requestCustomerService(String skillsId)
			throws JXException {
		workgroupId = skillsId;
		return requestWorkgroup(skillsId,
				2, null, null, null);
	}
	/**
	 * Agent type 1, logged as "transferCs".
	 */
	public final void transferToCustomerService(String skillsId) throws JXException {
		requestWorkgroup(skillsId, 1, null, null, null);
	}
	/**
	 * Agent type 3, which joinRequestQueue treats as a move to the robot.
	 */
	public final void transferToRobot(String skillsId) throws JXException {
		requestWorkgroup(skillsId, 3, null, null, null);
	}

	/**
	 * Linear search by room JID; returns null when the room was never cached or has been removed.
	 */
	public McsCache findMcsCache(String roomJid) {
		if (mcsCaches == null) {
			return null;
		}
		for (int i = 0; i < mcsCaches.size(); i++) {
			if (mcsCaches.get(i).key.equals(roomJid)) {
				return mcsCaches.get(i);
			}
		}
		return null;

	}

	/**
	 * Inverse of toSessionId: "abc" gives "abc@" plus the conference domain.
	 */
	public String toSessionJid(String sessionId) {
		return sessionId + "@" + JXConfigManager.CONFERENCE_DOMAIN;
	}

	/**
	 * Needs an authenticated connection. It GETs the workgroups for the suborg with a 30 s timeout
	 * header and the account token, skipping the exclusive workgroup. Each listed skills id is
	 * mapped to the suborg id, which is the only way getSuborgId learns it. The cached list and
	 * the configured suborg id are then replaced.
	 */
	public final List<JXWorkgroup> fetchWorkgroups(String suborgId)
			throws JXException {

		try {
			checkConnection();
			List<JXWorkgroup> workgroups = new ArrayList<JXWorkgroup>();
			JXEntityFactory.getInstance().getUri();
			String restApi = JXUri.getWorkgroupsUri();
			String url = JXConfigManager.getInstance().getRestUrl(restApi)
					+ "?suborgId=" + suborgId;

			if (!TextUtils.isEmpty(JXConfigManager.getInstance().getChannel())) {
				url = url + "&appChannel=" + JXConfigManager.getInstance().getChannel();
			}
			boolean success = false;
			int retry = 1;
			// At most two attempts. A 401 on the first (retry 1) refreshes the token and goes
			// round again with retry 2; any other HTTP error, or a second 401, throws. A 200 whose
			// body code is not 200 also throws.
			while (retry <= 2 && !success) {
				Map<String, String> header = new HashMap<String, String>();
				header.put("jxtimeout", "30000");
				header.put("X-Token", JXEntityFactory.getInstance().getAccount()
						.getToken());
				JXResponseEntity responseEntity = JXHttpClient.getInstance()
						.request(url, header, null, "GET");
				int code = responseEntity.getCode();
				String responseJsonString = responseEntity.getBody();
				if (HttpURLConnection.HTTP_OK == code) {
					JSONObject jsonObject = new JSONObject(
							responseJsonString);
					int resCode = jsonObject.getInt("code");
					if (HttpURLConnection.HTTP_OK == resCode) {
						JSONArray workgroupTags = jsonObject
								.getJSONArray("workgroups");
						for (int i = 0; i < workgroupTags.length(); i++) {
							JSONObject workgroupItem = workgroupTags
									.getJSONObject(i);
							String skillsId = workgroupItem
									.getString("workgroupName");
							if(TextUtils.isEmpty(skillsId) || !skillsId.equals("exclusive-workgroup")) {
								String groupName = workgroupItem
										.getString("displayName");
								String skillsJidNode = workgroupItem
										.getString("workgroupJID");
								JXWorkgroup workgroup = new JXWorkgroup(skillsId,
										groupName);
								workgroup.setWorkgroupJid(skillsJidNode);
								workgroups.add(workgroup);
								putSuborgId(skillsId,suborgId);
							}
						}
						this.workgroups.clear();
						this.workgroups.addAll(workgroups);
						JXConfigManager.getInstance()
								.saveSuborgId(suborgId);
						JXConfigManager.getInstance()
								.setSuborgId(suborgId);
						success = true;
					} else {
						JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
								"getCustomerServices",
								"get customer service error , rest response code:"
										+ resCode);
						throw new JXException();
					}
				} else {
					JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
							"getCustomerServices",
							"http response status code:" + code);
					if (code == HttpURLConnection.HTTP_UNAUTHORIZED
							&& retry <= 1) {
						// to refresh token when token invalid.
						retry++;
						JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager",
								"getCustomerServices",
								"request rest interface 401, now refresh token...");
						TokenManager.getInstance().refreshToken();
					} else {
						throw new JXException();
					}
				}
			}

			return workgroups;
		} catch (Exception e) {
			
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
					"getCustomerServices",
					"get customer services list occur error.", e);
			// JXExceptions pass through unchanged, socket timeouts become code 1002, and any other
			// failure becomes a generic JXException.
			if (e instanceof JXException) {
				throw (JXException) e;
			}
			if (e instanceof SocketTimeoutException) {
				throw new JXException(1002,
						"get customer services group timeout.");
			}
			throw new JXException("get customer services group failed.");
		}

	}

	/**
	 * Needs initConnection to have run; multiUserChatManager is null before that.
	 */
	final MultiUserChat getSessionChat(String sessionId) {
		String roomJid = toSessionJid(sessionId);
		return multiUserChatManager.getMultiUserChat(roomJid);
	}

	/**
	 * Null for a skills id that neither fetch method has listed.
	 */
	public final String getSuborgId(String skillsId) {
		return skillsToSuborgIds.get(skillsId);
	}
	
	/**
	 * An empty suborg id throws at once; a suborg without a conversation returns silently.
	 * Otherwise visitor node, suborg and skills id are POSTed to the open-satisfy endpoint for the
	 * current session id. A non-200 answer is not treated as an error; a failed request becomes
	 * code 9999 unless it already was a JXException.
	 */
	public final void countOpenSatisfy(String suborgId) throws JXException {
		if(TextUtils.isEmpty(suborgId)) {
			throw new JXException("suborgId is empty");
		}
		String openSatisfyUrl = null;
		try {
			checkConnection();
			JXConversation conversation = ConversationManager.getInstance()
					.findConversation(suborgId);
			if (null == conversation)
				return;
			String sessionId = conversation.getSessionId();
			String skillsId = conversation.getSkillsId();
			String jidNode = JIDUtil.parseJidNode(connection.getUser());
			JXEntityFactory.getInstance().getUri();
			String restUri = JXUri.getOpenSatisfyUri();
			openSatisfyUrl = JXConfigManager.getInstance()
					.getRestUrl(restUri) + "/" + sessionId;

			Map<String, String> header = new HashMap<String, String>();
			header.put("jxtimeout", "30000");
			header.put("X-Token", JXEntityFactory.getInstance().getAccount().getToken());
			header.put("Content-Type", "application/json");

			JSONObject params = new JSONObject();
			params.put("suborgId", suborgId);
			params.put("ssVisitorId", jidNode);
			params.put("ssWorkGroupId", skillsId);

			JXResponseEntity responseEntity = JXHttpClientManager.request(openSatisfyUrl,
					header, params.toString(), "POST");
			if (responseEntity != null
					&& responseEntity.getCode() == HttpURLConnection.HTTP_OK) {
				JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager", "countOpenSatisfy", "successs");
			}
		} catch (Exception e) {
			JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager", "countOpenSatisfy", e.toString());
			if (e instanceof JXException) {
				throw (JXException) e;
			}
			throw new JXException(9999,
					"post countOpenSatisfy is error");
		}
	}
	
	/**
	 * PUTs the robot satisfaction for the suborg (the org name when it is empty). Errors are only
	 * logged, so callers never see a failure.
	 */
	public final synchronized void submitRobotSatisfy(String suborgId) {

		JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "submitRobotSatisfy",
				"submitRobotSatisfy begin , suborgId = " + suborgId);
		if (TextUtils.isEmpty(suborgId)) {
			suborgId = JXConfigManager.getInstance().getOrgName();
		}

		List<String> ret = new ArrayList<String>();

		String restCmd = null;
		StringBuffer urlbuf = new StringBuffer();
		try {
			restCmd = urlbuf.append("/rest/")
					.append(JXConfigManager.getInstance().getOrgName()).append("/")
					.append(JXConfigManager.getInstance().getAppName())
					.append("/satisfy/robot?suborgId=")
					.append(suborgId).toString();
			sendRestRequest(restCmd, null, "PUT");
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "submitRobotSatisfy",
					"submitRobotSatisfy exception", e);
		}
	}

	/**
	 * Same request, retry and error rules as fetchWorkgroups, but workgroupJID and serviceId are
	 * optional here, and service types are returned as well. The result holds every workgroup
	 * plus, per service type, the workgroups whose serviceId equals that type's id.
	 */
	public final JXCustomerServiceEntity fetchWorkgroupsWithServiceTypes(String suborgId)
			throws JXException {
		try {
			checkConnection();
			JXCustomerServiceEntity cse = new JXCustomerServiceEntity();
			JXEntityFactory.getInstance().getUri();
			String apiUri = JXUri.getWorkgroupsUri();
			String url = JXConfigManager.getInstance().getRestUrl(apiUri)
					+ "?suborgId=" + suborgId;

			if (!TextUtils.isEmpty(JXConfigManager.getInstance().getChannel())) {
				url = url + "&appChannel=" + JXConfigManager.getInstance().getChannel();
			}
			boolean success = false;
			int retry = 1;
			while (retry <= 2 && !success) {
				Map<String, String> header = new HashMap<String, String>();
				header.put("jxtimeout", "30000");
				header.put("X-Token", JXEntityFactory.getInstance().getAccount()
						.getToken());
				JXResponseEntity responseEntity = JXHttpClient.getInstance()
						.request(url, header, null, "GET");
				int code = responseEntity.getCode();
				String responseJsonString = responseEntity.getBody();
				if (HttpURLConnection.HTTP_OK == code) {
					JSONObject jsonObject = new JSONObject(
							responseJsonString);
					int resCode = jsonObject.getInt("code");
					if (HttpURLConnection.HTTP_OK == resCode) {
						List<JXServiceType> serviceTypes = new ArrayList<JXServiceType>();
						if (jsonObject.has("serviceTypes") && jsonObject.getJSONArray("serviceTypes").length() > 0) {
							JSONArray serviceTypeTags = jsonObject.getJSONArray("serviceTypes");
							for (int i = 0; i < serviceTypeTags.length(); i ++) {
								JSONObject serviceTypeItem = serviceTypeTags.getJSONObject(i);
								String id = serviceTypeItem.getString("id");
								String desc = serviceTypeItem.getString("desc");
								serviceTypes.add(new JXServiceType(id, desc));
							}
						}

						List<JXWorkgroup> workgroups = new ArrayList<JXWorkgroup>();
						JSONArray workgroupTags = jsonObject
								.getJSONArray("workgroups");
						for (int i = 0; i < workgroupTags.length(); i++) {
							JSONObject workgroupItem = workgroupTags
									.getJSONObject(i);
							String skillsId = workgroupItem
									.getString("workgroupName");
							if(TextUtils.isEmpty(skillsId) || !skillsId.equals("exclusive-workgroup")) {
								String groupName = workgroupItem
										.getString("displayName");
								String skillsJidNode = workgroupItem.has("workgroupJID") ? workgroupItem
										.getString("workgroupJID") : "";
								String serviceId = workgroupItem.has("serviceId") ? workgroupItem.getString("serviceId") : null;
								JXWorkgroup workgroup = new JXWorkgroup(skillsId,
										groupName,serviceId);
								if (!TextUtils.isEmpty(skillsJidNode))
									workgroup.setWorkgroupJid(skillsJidNode);
								workgroups.add(workgroup);
								putSuborgId(skillsId,suborgId);
							}
						}
						this.workgroups.clear();
						this.workgroups.addAll(workgroups);
						cse.setWorkgroupList(workgroups);
						// Service types are set on the result only when the server sent at least
						// one; a workgroup matching no type appears only in the full list.
						if (!serviceTypes.isEmpty()) {
							for (JXServiceType serviceType : serviceTypes) {
								List<JXWorkgroup> tmpWorkgroups = new ArrayList<JXWorkgroup>();
								for (JXWorkgroup workgroup : workgroups) {
									// 将每种服务类型的功能队列放到对应服务类型下
									if (serviceType.getId().equals(workgroup.getServiceId())) {
										tmpWorkgroups.add(workgroup);
									}
								}
								serviceType.setWorkgroupList(tmpWorkgroups);
							}
							cse.setServerTypes(serviceTypes);
						}
						JXConfigManager.getInstance()
								.saveSuborgId(suborgId);
						JXConfigManager.getInstance()
								.setSuborgId(suborgId);
						success = true;
					} else {
						JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
								"getCustomerServicesWithServiceType",
								"get customer service error , rest response code:"
										+ resCode);
						throw new JXException();
					}
				} else {
					JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
							"getCustomerServicesWithServiceType",
							"http response status code:" + code);
					if (code == HttpURLConnection.HTTP_UNAUTHORIZED
							&& retry <= 1) {
						// to refresh token when token invalid.
						retry++;
						JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager",
								"getCustomerServices",
								"request rest interface 401, now refresh token...");
						TokenManager.getInstance().refreshToken();
					} else {
						throw new JXException();
					}
				}
			}

			return cse;
		} catch (Exception e) {

			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
					"getCustomerServicesWithServiceType",
					"get customer services list occur error.", e);
			if (e instanceof JXException) {
				throw (JXException) e;
			}
			if (e instanceof SocketTimeoutException) {
				throw new JXException(1002,
						"get customer services group timeout.");
			}
			throw new JXException("get customer services group failed.");
		}
	}


	/**
	 * 生成创建订单的通用url</br>
	 * url格式相对于buildCreateOrderQuery（）多了scheme、域名和端口
	 * @param imSessionId the im session id
	 * @return the url
	 */
	public final String buildCreateOrderUrl(String imSessionId)
	{
		// Scheme, host and, unless the port is 0, ":port" come from the configured server address;
		// the query that follows is the same one buildCreateOrderQuery builds, plus imSessionId.
		StringBuilder url = new StringBuilder();
		url.append(JXConfigManager.getInstance().getServerAddress().scheme);
		url.append("://");
		url.append(JXConfigManager.getInstance().getServerAddress().host);
		if(JXConfigManager.getInstance().getServerAddress().port != 0){
			url.append(":");
			url.append(JXConfigManager.getInstance().getServerAddress().port);
		}

		// "%23" is the URL-encoded '#', so the org#app_jxId node is passed intact as one query
		// value.
		String jidNode=JXConfigManager.getInstance().getOrgName()
				+ "%23"
				+ JXConfigManager.getInstance().getAppName() + "_"
				+ JXEntityFactory.getInstance().getAccount().getJxId();
		url.append("/createOrder.html").append("?jidNode=").append(jidNode)
				.append("&app=true&suborgId=")
				.append(JXConfigManager.getInstance().getSuborgId())
				.append("&workgroupId=")
				.append(workgroupId).append("&token=")
				.append(JXEntityFactory.getInstance().getAccount().getToken()).append("&imSessionId=")
				.append(imSessionId);
		return url.toString();
	}

	/**
	 * A null, disconnected or unauthenticated connection gives the same code 1009.
	 */
	private void checkConnection() throws JXException{
		if (connection == null) {
			throw new JXException(1009,
					" connection is null .");
		}
		if (!connection.isConnected() || !connection.isAuthenticated()) {
			throw new JXException(1009,
					" connection is null .");
		}
	}
	/**
	 * sendRestRequest returns "/mcs/getRobotFollow" answers without checking their code, so this
	 * returns the "answer" value, or null when the key is absent. The question is URL-encoded as
	 * UTF-8.
	 */
	public static String sendPartnerRobotFollow(String fid, String question)
			throws JXException {

		String robotUrl = null;
		StringBuffer urlbuf = new StringBuffer();
		try {
			robotUrl = urlbuf.append("/mcs/getRobotFollow?orgName=").append(JXConfigManager.getInstance().getOrgName())
					.append("&appName=").append(JXConfigManager.getInstance().getAppName())
					.append("&username=")
					.append(JXEntityFactory.getInstance().getAccount().getUsername())
					.append("&channelNo=").append(
							JXConfigManager.getInstance().getChannel()).append("&fid=")
					.append(fid).append("&question=")
					.append(question == null ? null : URLEncoder.encode(question, "UTF-8")).toString();

			JSONObject response = sendRestRequest(robotUrl, null, "GET");

			return (String) optJsonValue(response, "answer");
			
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "sendPartnerRobotFollow",
					"sendPartnerRobotFollow exception", e);
			if (e instanceof JXException) {
				throw (JXException) e;
			}
			throw new JXException("sendPartnerRobotFollow exception.");
		}
	}

	/**
	 * needWait true selects agent type 1 in requestExclusiveCustomerService.
	 */
	public final synchronized boolean joinExclusiveCustomerService(String skillsId,String extendData)
			throws JXException {
		return this.requestExclusiveCustomerService(skillsId, extendData,
				true);

	}

	public final void removeStatusListener(JXMcsStatusListener listener) {
		if (listener == null) {
			return;
		}
		statusListeners.remove(listener);
	}

	/**
	 * Same parameters as buildCreateOrderUrl without scheme, host, port or imSessionId; it starts
	 * with "?" so it can be appended to any base.
	 */
	public final String buildCreateOrderQuery()
	{
		String jidNode=JXConfigManager.getInstance().getOrgName()
				+ "%23"
				+ JXConfigManager.getInstance().getAppName() + "_"
				+ JXEntityFactory.getInstance().getAccount().getJxId();
		StringBuilder query = new StringBuilder();
		query.append("?jidNode=").append(jidNode)
				.append("&app=true&suborgId=")
				.append(JXConfigManager.getInstance().getSuborgId())
				.append("&workgroupId=")
				.append(workgroupId).append("&token=")
				.append(JXEntityFactory.getInstance().getAccount().getToken());
		return query.toString();
	}

	public final void removeQueueListener(JXUserSelfQueueListener listener) {
		if (listener == null) {
			return;
		}
		queueListeners.remove(listener);
	}

	public static JXMcsUserManager getInstance() {
		if (sInstance == null) {
			synchronized (JXMcsUserManager.class) {
				if (sInstance == null) {
					sInstance = new JXMcsUserManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Called after authentication. Listeners get status 8, then each cached room is checked. A
	 * Waiting conversation is set to Deactived in memory and skipped. Deactived or robot
	 * conversations and empty session ids are skipped. Any other room is joined again with its
	 * listeners reattached.
	 */
	final void rejoinAfterAuth(XMPPConnection connection) {
		if (skipAuthCheck) {
			skipAuthCheck = false;
			return;
		}
		JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "checkSession",
				"connection auth success.");
		for (JXUserSelfQueueListener listener : queueListeners) {
			listener.onQueueStatusChanged(null,
					8, null);
		}

		if (mcsCaches == null) {
			return;
		}
		// The size is read once, so entries added during the loop are not visited again.
		int mcsCacheSize = mcsCaches.size();
		for (int i = 0; i < mcsCacheSize; i++) {
			McsCache cache = mcsCaches.get(i);
			if (cache == null) {
				continue;
			}
			String roomJid = cache.key;
			String sessionId = toSessionId(roomJid);
			String suborgId = ConversationManager.getInstance().getSuborgIdBySession(sessionId);
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "rejoinAfterAuthed",
					"rejoin sessionId=" + sessionId + ", suborgId="
							+ suborgId);
			JXConversation conversation = ConversationManager.getInstance().getConversation(
					suborgId, ChatType.CUSTOMER_SERVICE);
			if(conversation.getSessionStatus() == JXConversation.SessionStatus.Waiting) {
				conversation
						.setSessionStatus(JXConversation.SessionStatus.Deactived);
				continue;
			} else if (conversation.getSessionStatus() == JXConversation.SessionStatus.Deactived ||
					conversation.getSessionStatus() == JXConversation.SessionStatus.ROBOT_Service) {
				JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
						"rejoinAfterAuthed",
						"check session status, sessionId:" + sessionId
								+ ", last session is deactived or robot.");
				continue;
			} else if (TextUtils.isEmpty(sessionId)) {
				JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
						"rejoinAfterAuthed",
						"sessionId is empty, ignore join, conversation:"
								+ conversation);
				continue;
			}
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "rejoinAfterAuthed",
					"join session : " + sessionId);

			String jid = toSessionJid(sessionId);
			MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
			multiUserChat.addSessionControlListener(kickListener);
			multiUserChat.addMemberStatusListener(memberListener);
			multiUserChat.addParticipantListener(destroyListener);
			try {
				try {
					synchronized (conversationLock) {
						// Agent_Offline is set before joining and stays until memberListener sees
						// another occupant enter and marks the conversation Actived.
						conversation
								.setSessionStatus(JXConversation.SessionStatus.Agent_Offline);
						multiUserChat.join(JIDUtil.getNickname(connection.getUser()));
						conversation.setSessionId(sessionId);
						McsCache mcsCache = new McsCache(jid,
								conversation.getSkillsId());
						if (!mcsCaches.contains(mcsCache)) {
							mcsCaches.add(mcsCache);
						}
					}
				} catch (SmackException.NoResponseException e) {
					// retry the join once when the server did not answer
					synchronized (conversationLock) {
						multiUserChat.join(JIDUtil.getNickname(connection.getUser()));
						McsCache mcsCache = new McsCache(jid,
								conversation.getSkillsId());
						if (!mcsCaches.contains(mcsCache)) {
							mcsCaches.add(mcsCache);
						}
					}
				}
			} catch (Exception e) {
				JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
						"rejoinAfterAuthed", "join session failed!", e);
				conversation
						.setSessionStatus(JXConversation.SessionStatus.Deactived);
				JXEntityFactory.getInstance().getConversationDao()
						.update(conversation);
				multiUserChat.removeParticipantListener(destroyListener);
				multiUserChat.removeSessionControlListener(kickListener);
				multiUserChat.removeMemberStatusListener(memberListener);
				JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
						"rejoinAfterAuthed", "join failed, session:"
								+ sessionId, e);
				for (JXUserSelfQueueListener listener : queueListeners) {
					listener.onQueueStatusChanged(
							conversation.getSkillsId(),
							6,
							conversation.getSubject());
					listener.onQueueRemoved(conversation.getSkillsId(),
							1820);
					exclusiveAgent = null;
					alternativeRoutes = null;
				}
			}
		}
	}

	/**
	 * Null arguments are ignored and return null; otherwise it returns the suborg id previously
	 * mapped to the skills id, if any.
	 */
	public final String putSuborgId(String skillsId, String suborgId) {
		if (skillsId == null || suborgId == null) {
			return null;
		}
		return skillsToSuborgIds.put(skillsId, suborgId);
	}

	/**
	 * GETs the robot follow-up answer for fid and the URL-encoded question; unlike
	 * sendPartnerRobotFollow, the body code must be 200, and the "data" value (or null) is
	 * returned.
	 */
	public static String sendRobotFollow(String fid, String question)
			throws JXException {

		String robotUrl = null;
		StringBuffer urlbuf = new StringBuffer();
		try {

			robotUrl = urlbuf
					.append("/rest/")
					.append(JXConfigManager.getInstance().getOrgName())
					.append("/")
					.append(JXConfigManager.getInstance().getAppName())
					.append("/robot/follow")
					.append("?username=")
					.append(JXEntityFactory.getInstance().getAccount()
							.getUsername())
					.append("&channelNo=").append(
							JXConfigManager.getInstance().getChannel()).append("&fid=")
					.append(fid).append("&question=")
					.append(question == null ? null : URLEncoder.encode(question, "UTF-8")).toString();

			JSONObject response = sendRestRequest(robotUrl, null, "GET");

			return (String) optJsonValue(response, "data");

		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "sendRobotFollow",
					"sendRobotFeedBack exception", e);
			if (e instanceof JXException) {
				throw (JXException) e;
			}
			throw new JXException("sendRobotFeedBack exception.");
		}
	}

	/**
	 * Removes the workgroup listeners and leaves every cached room, then clears the routes, the
	 * reason cache and the initialized flag so the next initConnection registers everything again.
	 * mcsCaches itself is not emptied here; clearAllMcsCache does that after calling this.
	 */
	final void resetState() {
		if (workGroupManager != null) {
			workGroupManager.removeInvitationListener(invitationListener);
			workGroupManager.removeQueueListener(queueListener);
		}

		if(mcsCaches != null && mcsCaches.size() > 0) {
			if(multiUserChatManager != null) {
				for(int i=0; i< mcsCaches.size(); i++) {
					MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(mcsCaches.get(i).key);
					try {
						multiUserChat.leave();
					} catch (SmackException.NotConnectedException e) {
						JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "resetState", "leave session failed, not connected: " + mcsCaches.get(i).key, e);
					}
				}
			}
		}
		
		alternativeRoutes = null;
		initialized = false;
		robotReasonCache.clear();
		if(JXEntityFactory.getInstance().getMcsPlugin() != null) {
			JXEntityFactory.getInstance().getMcsPlugin().onDestroy();
		}
	}

	/**
	 * Agent type 2 with extra data passed on to the queue join; also records the skills id for the
	 * create-order builders.
	 */
	public final synchronized boolean requestCustomerServiceWithExtend(
			String skillsId, String extendData) throws JXException {

		workgroupId = skillsId;
		return requestWorkgroup(skillsId,
				2, extendData, null, null);
	}

	/**
	 * Runs once per connection. Managers are created before the invitation and queue listeners are
	 * added. The robot and chat-state listeners are asynchronous, while the headline
	 * end-of-session and revoke listeners are synchronous, so those run in stanza order on the
	 * connection's thread.
	 */
	final void initConnection(XMPPConnection xmppConnection) {
		if (!initialized) {
			initialized = true;
			connection = xmppConnection;
			multiUserChatManager = MultiUserChatManager.getInstanceFor(connection);
			workGroupManager = WorkGroupManager.getInstanceFor(connection);
			workGroupManager.addInvitationListener(invitationListener);
			workGroupManager.addQueueListener(queueListener);
			
			ConversationManager.getInstance().init();
		
			AndFilter robotPresenceFilter = 
					new AndFilter(new StanzaTypeFilter(Presence.class),
							new StanzaExtensionFilter("robot", "jx:mcs:robot"));
			connection.addAsyncStanzaListener(robotPresenceListener, robotPresenceFilter);
			
			MessageTypeFilter messageFilter = (MessageTypeFilter) MessageTypeFilter.HEADLINE;
			connection.addSyncStanzaListener(new EndMessageListener(), messageFilter);
			
			connection.addSyncStanzaListener(revokeListener, revokeFilter);
			
			connection.addAsyncStanzaListener(chatStateMessageListener, chatStateFilter);

			if(JXEntityFactory.getInstance().getMcsPlugin() != null) {
				JXEntityFactory.getInstance().getMcsPlugin().attach(connection);
			}
		}
	}

	/**
	 * Does nothing when chat state is disabled in settings or the state is not composing,
	 * recording or gone. The state and optional text go to the current session room of the
	 * suborg's conversation.
	 */
	public static void sendChatStateMessage(String suborgId, String chatState,
			String content) {
		if(!JXConfigManager.getInstance().getSettings().isChatStateEnabled()) {
			return;
		}
		if (!chatState.equals("composing")
				&& !chatState.equals("recording")
				&& !chatState.equals("gone")) {
			JXLog.warn(JXLog.Module.mcs, "JXMcsUserManager",
					"sendChatStateMessage", "is not correct state , state = "
							+ chatState);
			return;
		}
		String id = IDGenerator.nextId();
		TextMessage message = (TextMessage) JXMessageUtil
				.createMessage(JXMessage.Type.CHATSTATE, id);
		message.setChatType(ChatType.CUSTOMER_SERVICE);
		message.setContent(content);

		JXConversation conversation = ConversationManager.getInstance().getConversation(suborgId,
				ChatType.CUSTOMER_SERVICE);

		if (conversation == null) {
			JXLog.warn(JXLog.Module.mcs, "JXMcsUserManager",
					"sendChatStateMessage", "conversation is null suborgId="
							+ suborgId);
			return;
		}

		String sessionId = conversation.getSessionId();
		MultiUserChat chat = getInstance().getSessionChat(sessionId);
		
		McsMessageSender.getInstance().sendChatState(chat, message, chatState);
	}

	/**
	 * Loads the route table on first use: each "imroutes" rule maps a main (workgroupJID, optional
	 * agentJID) to its alternative. An empty table leaves the map null, so every call downloads
	 * again. Looks up the route keyed by the given workgroup and agent; null when there is no
	 * match or the download fails.
	 */
	private AgentRoute getAlternativeWorkGroup(String workgroup, String agent) {

		String alternativeUrl = null;
		try {
			if (alternativeRoutes == null) {
				JXEntityFactory.getInstance().getUri();
				String restUri = JXUri.getAlternativeRoutesUri();
				alternativeUrl = JXConfigManager.getInstance().getRestUrl(restUri);
				JXResponseEntity responseEntity = HttpRequestUtil
						.request(alternativeUrl, null, "GET");
				int code = responseEntity.getCode();
				String resJson = responseEntity.getBody();

				if (HttpURLConnection.HTTP_OK == code) {
					JXLog.info(JXLog.Module.mcs,
							"JXMcsUserManager",
							"getAlternativeWorkGroup",
							"getAlternativeWorkGroup success, result = "
									+ resJson);
					JSONObject resObj = new JSONObject(resJson);

					JSONArray rulesArray = resObj.getJSONArray("imroutes");
					if (rulesArray != null && rulesArray.length() > 0) {
						alternativeRoutes = new HashMap<AgentRoute, AgentRoute>();
						for (int i = 0; i < rulesArray.length(); i++) {
							JSONObject rule = rulesArray.getJSONObject(i);
							JSONObject mainObj = rule.getJSONObject("main");

							String mainWorkgroupJID = mainObj
									.getString("workgroupJID");
							String mainAgentJID = null;
							if (mainObj.has("agentJID")) {
								mainAgentJID = mainObj
										.getString("agentJID");
							}

							AgentRoute mainRoute = new AgentRoute(mainWorkgroupJID,
									mainAgentJID);

							JSONObject alternativeObj = rule
									.getJSONObject("alternative");
							String alternativeWorkgroupJID = alternativeObj
									.getString("workgroupJID");
							String alternativeAgentJID = null;
							if (alternativeObj.has("agentJID")) {
								alternativeAgentJID = alternativeObj
										.getString("agentJID");
							}

							AgentRoute alternativeRoute = new AgentRoute(alternativeWorkgroupJID,
									alternativeAgentJID);

							alternativeRoutes.put(mainRoute,
										alternativeRoute);

						}
					}

				} else {
					JXLog.notice(JXLog.Module.config, "JXMcsUserManager",
							"getAlternativeWorkGroup",
							"getAlternativeWorkGroup failed , code:" + code
									+ ", resjson:" + resJson);
				}
			}

			if (alternativeRoutes != null) {
				AgentRoute queryRoute = new AgentRoute();
				queryRoute.setAgentJid(agent);
				queryRoute.setWorkgroupJid(workgroup);
				AgentRoute route = 
						alternativeRoutes.get(queryRoute);
				if (route != null) {
					JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
							"getAlternativeWorkGroup",
							"get alternative im enable route = " + route);
					return route;
				}
			}

			return null;
		} catch (Exception e) {
			JXLog.error(
					JXLog.Module.mcs,
					"JXMcsUserManager",
					"getAlternativeWorkGroup",
					"get alternative routes exception = " + e.getMessage(), e);

		}

		return null;
	}

	/**
	 * Uses the exclusive agent's workgroup and agent when both are known, otherwise goes straight
	 * to the alternative chain. Code 1700 from the exclusive request also falls back to that
	 * chain. Other JXExceptions clear both caches and are rethrown; any other exception becomes
	 * code 1005.
	 */
	private synchronized boolean requestExclusiveCustomerService(
			String skillsId,String extendData, boolean needWait)
			throws JXException {

		ExclusiveAgent exclusiveAgnet = fetchExclusiveAgent(skillsId);

		if ((exclusiveAgnet == null)
				|| TextUtils.isEmpty(exclusiveAgnet.getAgentJid())) {
			JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
					"requestExclusiveCustomerService", "cannot find exclusiveAgent");
		}

		// needWait true gives type 1, false gives type 2 (logged by requestWorkgroup as
		// "transferCs" and "requestCs").
		int agentType = 2;
		if (needWait) {
			agentType = 1;
		}

		if((exclusiveAgnet == null)
				|| TextUtils.isEmpty(exclusiveAgnet.getWorkgroupJid()) 
				|| TextUtils.isEmpty(exclusiveAgnet.getAgentJid())){
			return requestAlternativeWorkGroup(extendData, agentType);
		}else {
			String workgroupJid = JIDUtil.toWorkgroupJid(exclusiveAgnet.getWorkgroupJid());

			boolean retRe = false;
			try {
				retRe = requestWorkgroup(workgroupJid,
						agentType, extendData, exclusiveAgnet.getAgentJid(), null);
			} catch (Exception e) {
				if (e instanceof JXException) {
					JXException je = (JXException) e;
					int alValue = je.getErrorCode();
					if(alValue == 1700) {
						return requestAlternativeWorkGroup(extendData, agentType);
					}else {
						exclusiveAgent = null;
						alternativeRoutes = null;
						JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
								"requestExclusiveCustomerService", " join ExclusiveCustomerService exception");
						throw je;
					}
				} else {
					exclusiveAgent = null;
					alternativeRoutes = null;
					throw new JXException(
							1005,
							"requestExclusiveCustomerService failed, occur server internal error.");
				}
			}

			return retRe;
		}
	}

	/**
	 * needWait false selects agent type 2 in requestExclusiveCustomerService.
	 */
	public final synchronized boolean joinCustomerService(String skillsId,String extendData)
			throws JXException {
		return this.requestExclusiveCustomerService(skillsId, extendData,
				false);
	}
	
	/**
	 * Used when the connection is closed deliberately. For each cached room whose conversation is
	 * not Deactived and has a skills id, a depart-queue packet is sent and its result awaited;
	 * errors are only logged. Then the auth skip is re-armed, resetState leaves the rooms, and the
	 * cache is emptied last, since resetState reads it.
	 */
	final void clearAllMcsCache() {
		JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager", "clearAllMcsCache",
				"clearAllMcsCache");
		if (mcsCaches == null) {
			return;
		}
		int size = mcsCaches.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				McsCache cache = null;
				// The size was read beforehand, so a lookup that fails because the list shrank is
				// swallowed and that slot skipped.
				try {
					cache = mcsCaches.get(i);
				} catch (Exception e) {
				}

				if (cache != null) {
					String roomJid = cache.key;
					String sessionId = toSessionId(roomJid);
					String suborgId = ConversationManager.getInstance().getSuborgIdBySession(sessionId);
					JXConversation conversation = ConversationManager.getInstance().getConversation(
							suborgId, ChatType.CUSTOMER_SERVICE);
					if (conversation.getSessionStatus() == JXConversation.SessionStatus.Deactived
							|| TextUtils.isEmpty(conversation.getSkillsId())) {
						continue;
					}
					try {
						String workgroupJid = buildWorkgroupJid(conversation
								.getSkillsId());
						DepartQueuePacket departP = new DepartQueuePacket(
								workgroupJid);
						connection.createPacketCollectorAndSend(departP).nextResultOrThrow();
					} catch (Exception e) {
						JXLog.error(e.getMessage(), e);
					}
				}
			}
		}
		skipAuthCheck = true;
		resetState();
		JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager", "clearAllMcsCache",
				"connection closed normal ,now clear mcsCache cache.");
		if (mcsCaches != null) {
			mcsCaches.clear();
		}
	
	}

	/**
	 * Starts from the route keyed by jidPrefix_EXCLUSIVE_WORKGROUP with no agent. Each 1700 answer
	 * looks up the route keyed by the pair just tried, e.g. A fails, B is found, B fails, no route
	 * from B, so 1700 is thrown. Other failures clear both caches and end the walk.
	 */
	private boolean requestAlternativeWorkGroup(
			String extendData, int agentType) throws JXException {
		AgentRoute route = getAlternativeWorkGroup(
				JXConfigManager.getInstance().getJidPrefix() + "_" + EXCLUSIVE_WORKGROUP,
				null);
		if(route == null) {
			exclusiveAgent = null;
			alternativeRoutes = null;
			JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
					"requestAlternativeWrokGroup", "cannot find getAlternativeWorkGroup");
			throw new JXException(
					1700,
					"can't find customer service online in server.");
		}
		String groupJidnode = route.getWorkgroupJid();
		String  agentJidnode = route.getAgentJid();
		// walk the alternative chain while no agent is online
		while (true) {
			try {
				boolean r = requestWorkgroup(
						JIDUtil.toWorkgroupJid(groupJidnode),
						agentType, extendData, agentJidnode, null);
				return r;
			} catch (Exception e) {
				if (e instanceof JXException) {
					JXException je = (JXException) e;
					int alValue = je.getErrorCode();
					if (alValue == 1700) {
						route = getAlternativeWorkGroup(
								groupJidnode, agentJidnode);
						if(route == null) {
							exclusiveAgent = null;
							alternativeRoutes = null;
							JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
									"requestAlternativeWrokGroup", "cannot find getAlternativeWorkGroup");
							throw new JXException(
									1700,
									"can't find customer service online in server.");
						}	
						groupJidnode = route.getWorkgroupJid();
						agentJidnode = route.getAgentJid();
					} else {
						exclusiveAgent = null;
						alternativeRoutes = null;
						JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
								"requestAlternativeWrokGroup", " join AlternativeWorkGroup exception");
						throw je;
					}
				} else {
					exclusiveAgent = null;
					alternativeRoutes = null;
					throw new JXException(
							1005,
							"request AlternativeWorkGroup failed, occur server internal error.");
				}
			}
		}

	}

	/**
	 * restcmd is turned into a full URL and the body parsed as JSON; a missing "code" makes getInt
	 * throw, which ends up as code 9999. A code other than 200 throws a JXException carrying that
	 * code and the server's "message". Socket timeouts become 1002.
	 */
	public static JSONObject sendRestRequest(String restcmd, String message,
			String reqMethod) throws JXException {

		JSONObject ret = null;
		
		String uri = JXConfigManager.getInstance().getRestUrl(restcmd);
		String responseStr = null;
		try {
			JXResponseEntity responseEntity = HttpRequestUtil.request(uri,
					message, reqMethod);
			responseStr = responseEntity.getBody();
			ret = new JSONObject(responseStr);

			int code = ret.getInt("code");
			if (restcmd.contains("/mcs/getRobotFollow")) {
				return ret;
			}
			String errorMessage = null;
			if(HttpURLConnection.HTTP_OK == code) {
				
				JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", reqMethod, "response available json ="
						+ ret);
				
			}else {
				if (ret.has("message")) {
					errorMessage = ret.getString("message");
				}
				JXLog.warn(JXLog.Module.mcs, "JXMcsUserManager", reqMethod, "http response unavailable , uri = " + restcmd.toString() + " , response json =" + ret);
				throw new JXException(code, errorMessage);
			}

		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", reqMethod,
					"http request error ," + e.getMessage() + " , uri = " + restcmd + " , response = " + responseStr, e);
			if (e instanceof JXException) {
				throw (JXException) e;
			}
			if (e instanceof SocketTimeoutException) {
				throw new JXException(
						1002, "http request time out.");
			}
			throw new JXException(9999,
					"http request occur exception.");
		}
		return ret;
	}

	/**
	 * Sends a queue request of the given type and turns failures into JXException codes. Listeners
	 * first get status 1. If the user is still in a room of another workgroup, that room is left
	 * and its cache entry dropped before joining the new queue.
	 */
	private synchronized boolean requestWorkgroup(
			String skillsId, int agentType,String extendData,String agentJidNode, JXMessage message)
			throws JXException {

		String actionName = "transferCs";

		if (agentType == 2)
			actionName = "requestCs";
		else if (agentType == 3) {
			actionName = "transferRobot";
		}

		String suborgId = getSuborgId(skillsId);

		try {
			checkConnection();
			
			for (JXUserSelfQueueListener listener : queueListeners) {
				listener.onQueueStatusChanged( skillsId,
						1, null);
			}
			JXWorkgroup workgroup = getRequestWorkgroup(suborgId);
			if (workgroup != null && !workgroup.getName().equals(skillsId)) {
				JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager", actionName,
						"current can't request other workGroup, old = "
								+ workgroup.getName() + ", current :"
								+ skillsId + ", suborgId:" + suborgId);
				JXConversation conversation = ConversationManager.getInstance().getConversation(suborgId,
						ChatType.CUSTOMER_SERVICE);
				String sessionId = conversation.getSessionId();
				if(!TextUtils.isEmpty(sessionId)) {
					String roomJid = toSessionJid(sessionId);
					try {
						multiUserChatManager.getMultiUserChat(roomJid).leave();
					} catch (Exception e) {
						JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager", actionName,
								"request other group, sessionId = " + sessionId);
					}
					McsCache oldCache = new McsCache(roomJid, skillsId);
					if(mcsCaches != null && mcsCaches.contains(oldCache)) {
						mcsCaches.remove(oldCache);
					}
				}
			}
			String workgroupJid = buildWorkgroupJid(skillsId);
			Workgroup ioWorkgroup = workGroupManager.getWorkgroup(workgroupJid);
			joinRequestQueue(skillsId, ioWorkgroup, agentType,
					extendData, agentJidNode, message);
			return true;
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", actionName,
					"request failed, skillsId:" + skillsId + ", type:"
							+ agentType, e);
			if (e instanceof XMPPException.XMPPErrorException) {
				XMPPError xmppError = ((XMPPException.XMPPErrorException) e)
						.getXMPPError();
				if (xmppError != null) {

					// For service_unavailable or not_authorized, any live session is left and
					// saved as Deactived. The error then decides the code: 1832 with the server's
					// text for an offline-reception extension, 1812 for a robot extension, 1700
					// otherwise.
					if (xmppError.getCondition() == XMPPError.Condition.service_unavailable
							|| xmppError.getCondition() == XMPPError.Condition.not_authorized) {

						String condition = xmppError.getCondition().toString();

						JXConversation conversation = ConversationManager.getInstance().getConversation(suborgId,
								ChatType.CUSTOMER_SERVICE);
						conversation.setSkillsId(skillsId);
						String sessionId = conversation.getSessionId();
						if(!TextUtils.isEmpty(sessionId)) {
							if(conversation.getSessionStatus() != JXConversation.SessionStatus.Deactived) {
								try {
									multiUserChatManager.getMultiUserChat(toSessionJid(sessionId)).leave();
								} catch (Exception e1) {
									JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager", actionName,
											"force robot , leave session failed, sessionId:" + sessionId);
								}
								McsCache oldCache = new McsCache(toSessionJid(sessionId), skillsId);
								if(mcsCaches.contains(oldCache)){
									mcsCaches.remove(oldCache);
								}
								conversation.setSessionStatus(JXConversation.SessionStatus.Deactived);
								JXEntityFactory.getInstance().getConversationDao().update(conversation);
							}
						}
						
						OfflineReceptionExtension leaveMsg = (OfflineReceptionExtension) xmppError
								.getExtension("offlineReception",
										"jx:mcs:offlineReception");
						if (leaveMsg != null) {
							JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
									actionName,
									"ext with  offine reception , condition:"
											+ condition);
							String message2 = leaveMsg.getMessage();
							throw new JXException(
									1832,message2);
						}
						RobotExtension robot = (RobotExtension)xmppError.getExtension(
								"robot",
								"jx:mcs:robot");
						if(robot != null) {
							JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
									actionName, "ext only with robot, condition:"
											+ condition);
							throw new JXException(
									1812,
									"can't find customer service online in server, but with robot.");
						
						}

						JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
								actionName, "hasn't robot or leaveMsg ext.");
						throw new JXException(
								1700,
								"can't find customer service online in server.");
					} else if (xmppError.getCondition() == XMPPError.Condition.forbidden) {
						throw new JXException(
								1840,
								"request customer failed, queue User Limit Exceeded.");
					} else if (xmppError.getCondition() == XMPPError.Condition.internal_server_error) {
						throw new JXException(
								1005,
								"request customer failed, occur server internal error.");
					}

				}

				throw new JXException("connect failure or server reject this request.");

			}else if(e instanceof JXException) {
				throw (JXException)e;
			}else if(e instanceof SmackException.NoResponseException) {
				throw new JXException(
						1002,
						"request customer service no reponse from server.");
			}
			throw new JXException("connect failure or server reject this request.");
		}
	}
	/**
	 * Agent type 1; the message's UID, AID and question attributes are forwarded to the queue join
	 * by joinRequestQueue.
	 */
	public final void transferToCustomerServiceWithMessage(String skillsId, String extendData, JXMessage message) throws JXException {
		requestWorkgroup(skillsId, 1, extendData, null, message);
	}

	/**
	 * Queue state is reset before joining so a stale position or departed flag from an earlier
	 * request cannot leak into this one. Type 3 sets the conversation to ROBOT_Service up front.
	 */
	private void joinRequestQueue(String workgroupName,
			Workgroup workgroup, int agentType,String extendData, String agentJidNode, JXMessage message) throws XMPPException,
			SmackException {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("username", connection.getUser());
		workgroup.resetQueueState();
		String suborgId = getSuborgId(workgroupName);
		JXConversation conversation = ConversationManager.getInstance().getConversation(suborgId,
				ChatType.CUSTOMER_SERVICE);
		if (agentType == 3) {
			conversation
					.setSessionStatus(JXConversation.SessionStatus.ROBOT_Service);
		}
		JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "joinRequestQueue", "extendData=" + extendData);
		String messageExtension = null;
		if(message != null) {
			String uid = message.getStringAttribute(JXMessageAttribute.JXUID.value(), null);
			String aid = message.getStringAttribute(JXMessageAttribute.JXAID.value(), null);
			String question = message.getStringAttribute(JXMessageAttribute.JXQUESTION.value(), null);
			// The message extension is only built when both UID and AID are non-empty, e.g.
			// {"jxaid":aid,"jxcluid":uid,"question":q}; otherwise null is sent.
			if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(aid)) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("jxaid", aid);
					jsonObject.put("jxcluid", uid);
					jsonObject.put("question", question);
					messageExtension = jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		IQ response = workgroup.joinQueue(attributes, null, agentType, JXConfigManager.getInstance().getChannel(),
				extendData, agentJidNode,messageExtension,JXConfigManager.getInstance().getVisitorInfo(),JXConfigManager.getInstance().getVisitorTags(),JXConfigManager.getInstance().getVisitorExtras());
		
		// A RobotIq answer means the robot took the user. Robot jid and session id are stored and
		// ROBOT_Service saved; for type 3 the human room is left. Listeners get status 3 with the
		// robot's name, and reasons are preloaded when configured, hitting the cache after the
		// first success.
		if(response instanceof RobotIq) {
			RobotIq robotIq = (RobotIq) response;
			ConversationManager.getInstance().setRobotJid(robotIq.to);
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
					"joinRequestQueue", "with robot, type:" + agentType
							+ " , robot sessionid = "
							+ robotIq.robotSessionId);
			robotSessionId = robotIq.robotSessionId;
			conversation.setSkillsId(workgroupName);
			conversation
					.setSessionStatus(JXConversation.SessionStatus.ROBOT_Service);
			JXEntityFactory.getInstance().getConversationDao()
					.update(conversation);
			if (agentType == 3) {
				String sessionId = conversation.getSessionId();
				if(!TextUtils.isEmpty(sessionId)) {
					String roomJid = toSessionJid(sessionId);
					try {
						multiUserChatManager.getMultiUserChat(roomJid).leave();
					} catch (Exception e1) {
						JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "joinRequestQueue",
								"force robot , leave session failed, sessionId:" + sessionId, e1);
					}
					McsCache oldCache = new McsCache(roomJid, workgroupName);
					if(mcsCaches != null && mcsCaches.contains(oldCache)) {
						mcsCaches.remove(oldCache);
					}
				}
			}

			for (JXUserSelfQueueListener listener : queueListeners) {
				listener.onQueueStatusChanged(workgroupName,
						3, robotIq.name);
				if(JXImManager.Config.getInstance().isLoadRobotReasons()) {
					getRobotUnSatisfiedReasons(suborgId);
				}
			}

		}else {
			// For a human agent the session goes on through invitationListener; here only the
			// robot jid is cleared and the skills id recorded.
			ConversationManager.getInstance().setRobotJid((String) null);
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
					"joinRequestQueue", "with customer service, type:"
							+ agentType);
			conversation.setSkillsId(workgroupName);
		}
	}

	/**
	 * A non-forced cancel needs the conversation in Waiting (else code 1811) and departs the queue
	 * itself; a forced cancel skips both. A live human room is left before the conversation is
	 * saved as Deactived. Listeners get status 6 plus 1822 when not forced, plus 1833 when forced
	 * without leaveOut, and nothing when forced with leaveOut.
	 */
	public final synchronized void cancelWait(String skillsId,
			boolean forceDequeue,boolean leaveOut) throws JXException {

		checkConnection();

		String workgroupJid = buildWorkgroupJid(skillsId);
		String suborgId = getSuborgId(skillsId);
		JXConversation conversation = null;
		if (!forceDequeue) {
			synchronized (conversationLock) {
				conversation = ConversationManager.getInstance().getConversation(
						suborgId, ChatType.CUSTOMER_SERVICE);
				if (conversation.getSessionStatus() != JXConversation.SessionStatus.Waiting) {
					JXLog.info(JXLog.Module.mcs, "JXMcsUserManager",
							"cancelWait", "session status not in waiting.");
					throw new JXException(
							1811,
							"user not in waiting can't cancel wait!");
				}
			}
			try {
				JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","cancelWait","exit conversation departQueue...");
				workGroupManager.getWorkgroup(
						workgroupJid).departQueue();
			} catch(Exception se) {
				JXLog.error(JXLog.Module.mcs,"JXMcsUserManager","cancelWait","departQueue exception.",se);
			} 
		}else {
			conversation = ConversationManager.getInstance().getConversation(
					suborgId, ChatType.CUSTOMER_SERVICE);
		}
		workGroupManager.getWorkgroup(workgroupJid).resetQueueState();
		String sessionId = conversation.getSessionId();
		JXLog.debug(JXLog.Module.mcs, "JXMcsUserManager",
				"cancelWait", "exitCsConversation conversation:"
						+ conversation);
		
		// The room is not left while a robot jid is set or the conversation is already Deactived;
		// leave failures throw 1009 or 9999 before the status is changed.
		if (conversation.getSessionStatus() != JXConversation.SessionStatus.Deactived && 
				TextUtils.isEmpty(ConversationManager.getInstance().getRobotJid())) {
			if (!TextUtils.isEmpty(sessionId)) {
				String roomJid = toSessionJid(sessionId);
				McsCache cache = new McsCache(roomJid, skillsId);
				MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(roomJid);
				try {
					if(forceDequeue && !leaveOut) {
						multiUserChat.leave();
					}else {
						multiUserChat.leave();
					}
				} catch (SmackException.NotConnectedException e) {
					JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
							"cancelWait", "leaveOut exception, sessionId:"
									+ sessionId, e);
					throw new JXException(1009,
							"not connected server.");
				} catch (Exception e) {
					JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
							"cancelWait", "leaveOut exception,sessionId:"
									+ sessionId, e);
					throw new JXException(
							9999,
							"cancel session exception sessionId="
									+ sessionId);
				}
				mcsCaches.remove(cache);
			}
		}

		try {
			conversation
					.setSessionStatus(JXConversation.SessionStatus.Deactived);
			JXEntityFactory.getInstance().getConversationDao()
					.update(conversation);
			JXLog.notice(JXLog.Module.mcs, "JXMcsUserManager",
					"cancelWait", "conversation change to deactive.");
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
					"cancelWait", "updateMucStatus exception, skillsId:"
							+ skillsId + ", sessionID:" + sessionId, e);
		}
		if(!forceDequeue) {
			for (JXUserSelfQueueListener listener : queueListeners) {
				listener.onQueueStatusChanged(skillsId,
						6,
						null);
				listener.onQueueRemoved(skillsId, 1822);
				exclusiveAgent = null;
				alternativeRoutes = null;
			}
		}else if(!leaveOut) {
			for (JXUserSelfQueueListener listener : queueListeners) {
				listener.onQueueStatusChanged(skillsId,
						6,
						null);
				listener.onQueueRemoved(skillsId,
						1833);
				exclusiveAgent = null;
				alternativeRoutes = null;
			}
		}
	}

	/**
	 * Null and duplicate listeners are ignored.
	 */
	public final void addStatusListener(JXMcsStatusListener listener) {
		if (listener == null) {
			return;
		}
		if (!statusListeners.contains(listener)) {
			statusListeners.add(listener);
		}
	}

	/**
	 * Null and duplicate listeners are ignored, so each listener is called once per event.
	 */
	public final void addQueueListener(JXUserSelfQueueListener listener) {

		if (listener == null) {
			return;
		}
		if (!queueListeners.contains(listener)) {
			queueListeners.add(listener);
		}

	}

	/**
	 * Stores a text message locally as delivered, without sending it. When sent by the user it
	 * goes from the jxId to the suborg id; when received it goes from agentId to the jxId.
	 */
	public static void saveLocalMessage(boolean sendMessage, String suborgId,
			String agentId, String content) {

		JXMessage.Type type = JXMessage.Type.TEXT;
		String id = IDGenerator.nextId();
		TextMessage message = (TextMessage) JXMessageUtil.createMessage(type, id);
		message.setChatType(ChatType.CUSTOMER_SERVICE);
		message.setStatus(JXMessage.Status.DELIVERED);
		message.setDisplayed(false);
		message.setBarCycle(-1);
		message.setDate(System.currentTimeMillis());
		message.setSuborgId(suborgId);
		String jxid = JXEntityFactory.getInstance().getAccount().getJxId();
		message.setDirect(sendMessage ? JXMessage.Direction.SEND : JXMessage.Direction.RECEIVE);
		message.setFrom(sendMessage ? jxid : agentId);
		message.setTo(sendMessage? suborgId: jxid);
		message.setContent(content);
		JXMessageUtil.insertMessage(message);

	}

	/**
	 * Loads history pages over REST and merges them into the conversation's message list.
	 * needCount equals count because listFetch starts empty. A given skills id is kept as a filter
	 * only for one particular ClientEdition value, which also resets the list when the skills id
	 * changed; for any other edition it is dropped.
	 */
	public final List<JXMessage> getMessageHistory(String suborgId,
			String skillsId, String messageId, int count, boolean needFilter)
			throws JXException {

		checkConnection();

		List<JXMessage> listFetch = new ArrayList<JXMessage>();
		try {
			long beforeData = -1;
			int needCount = count - listFetch.size();
			JXConversation conversation = ConversationManager.getInstance().getConversation(
					suborgId, ChatType.CUSTOMER_SERVICE);

			if(skillsId != null) {
				JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","getMessageHistory","get message last skillsId = "+conversation.getSkillsId() + " , current skillisid = " + skillsId);
				if(!skillsId.equals(conversation.getSkillsId()) && JXConfigManager.getInstance().getSettings().getClientEdition() == ClientEdition.Aiyoumi.getValue()) {
					conversation.setMessageList(new ArrayList<JXMessage>());
					conversation.setMessageCount(0);
				}
				skillsId = JXConfigManager.getInstance().getSettings().getClientEdition() == ClientEdition.Aiyoumi.getValue() ? skillsId: null;
			}

			List<JXMessage> listStateMsg = conversation.getMessageList();
			// Paging: with a messageId and a non-empty list, the request asks for messages before
			// the oldest one, e.g. oldest date 1000 gives before=999. needFilter always requests
			// the newest page.
			if (messageId != null) {
				if (!listStateMsg.isEmpty()) {
					JXMessage oldestMessage = listStateMsg.get(0);
					beforeData = oldestMessage.getDate()-1;
				}
			}
			if (needFilter) {
				beforeData = -1;// always get firstOne as start
			}
			List<JXMessage> list = getMessageHistoryByRest(
					suborgId, skillsId, beforeData, needCount);
			if (list == null) {
				return listFetch;
			}
			// On a first-page load, a cached list shorter than count is cleared so the fresh page
			// replaces it instead of being appended.
			if(messageId == null && !listStateMsg.isEmpty() && listStateMsg.size() < count){
				conversation.getMessageList().clear();
			}
			if (list.isEmpty()) {
				conversation.setMessageType(JXMessage.Type.TEXT);
				conversation.setBody("");
			} else {
				// Fetched messages equal to cached ones are dropped, the rest are placed before
				// the cached list, and the last message becomes the preview; a revoked one shows a
				// fixed notice. The date moves only on a first-page load. Only the newly fetched
				// messages are returned and saved.
				list.removeAll(conversation.getMessageList());
				listFetch.addAll(list);
				list.addAll(conversation.getMessageList());
				conversation.setMessageList(list);
				conversation.setMessageCount(list.size());
				JXMessage msg = list.get(list.size()-1);

				if (msg.getStatus() == JXMessage.Status.REVOKE) {
					conversation.setBody("你撤回了一条消息");
				} else if (msg instanceof TextMessage) {
					conversation.setBody(((TextMessage) msg)
							.getContent());
				}
				conversation.setMessageType(msg.getType());
				if(messageId == null)  {
					conversation.setDate(msg.getDate());
				}
			}


			saveMessages(listFetch);
			return listFetch;

		} catch (Exception e) {
			if (e instanceof JXException) {
				throw (JXException) e;
			}
			JXLog.error(JXLog.Module.message, "JXMcsUserManager", "getMessageHistory","get message history occur exception.", e);
			throw new JXException("get message history occur exception.");
		}
	}
	
	/**
	 * Messages already stored are skipped, except files, which are saved again.
	 */
	private static void saveMessages(List<JXMessage> list) {

		Iterator<JXMessage> iterator = list.iterator();
		while (iterator.hasNext()) {
			JXMessage old = iterator.next();
			String mid = old.getMessageId();
			boolean needInsert = true;
			// stored messages are only written again when they are files
			if(ConversationManager.getInstance().hasMessage(mid)){
				if(old.getType() != JXMessage.Type.FILE) {
					needInsert = false;
				}
			}
			if(needInsert){
				ConversationManager.getInstance().saveMessage(old);
			}
		}
	}

	/**
	 * Builds e.g. "?suborgId=s1&limit=0,20&isVisitor=true&before=999&workgroupId=w". before is
	 * added only when the date is not -1, workgroupId only when a skills id is given. A body code
	 * other than 200 throws with the server's message; timeouts give 1002.
	 */
	private List<JXMessage> getMessageHistoryByRest(String suborgId,
			String skillsId, long messageDate, int needCount)
			throws JXException {

		String jxId = JXEntityFactory.getInstance().getAccount().getJxId();
		JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","getMessageHistoryByRest","get message history by rest ,suborgid = "+suborgId+" , date=" + messageDate + " , workgroup = " + skillsId);
		try {
			JXEntityFactory.getInstance().getUri();
			String restUrl = JXUri.getChatHistoryUri(jxId,JXConfigManager.getInstance().getAppName());
			StringBuilder sb = new StringBuilder();
			sb.append(JXConfigManager.getInstance().getRestUrl(restUrl));
			sb.append("?suborgId=");
			sb.append(suborgId);
			sb.append("&limit=0,").append(needCount);
			sb.append("&isVisitor=true");
			if (messageDate != -1) {
				sb.append("&before=").append(messageDate);
			}
			if(!TextUtils.isEmpty(skillsId)) {
				sb.append("&workgroupId=").append(skillsId);
			}

            String httpResult = HttpRequestUtil.request(sb.toString(), null,
					"GET").getBody();


			JSONObject jsonObject = new JSONObject(httpResult);
			int code = jsonObject.getInt("code");
			if (HttpURLConnection.HTTP_OK == code) {
				List<JXMessage> list = parseHistoryMessages(jxId,jsonObject);
				JXLog.info(JXLog.Module.mcs,"JXMcsUserManager","getMessageHistoryByRest","fetch messages completed.");
				return list;
			} else {
				String reason = "";
				try {
					reason = jsonObject.getString("message");
				} catch (Exception e) {
				}
				JXLog.warn(JXLog.Module.mcs,"JXMcsUserManager","getMessageHistoryByRest","get message history by rest failed, visitor="+jxId+",date="+ messageDate +",code=" + code + ",reason="+ reason);
				throw new JXException(
						"get message history occur exception, reason:"
								+ reason);
			}

		} catch (Exception e) {
			JXLog.warn(JXLog.Module.mcs,"JXMcsUserManager","getMessageHistoryByRest","get message history by rest error, visitor="+jxId+",date="+ messageDate);
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
					"getMessageHistoryByRest", e.getMessage(), e);
			if (e instanceof SocketTimeoutException) {
				throw new JXException(
						1002, "get message history time out.");
			} else {
				if (e instanceof JXException) {
					throw (JXException) e;
				}

				throw new JXException(
						"get message history occur exception.");
			}
		}
	}

	/**
	 * Entries come sorted oldest first from parseChatLogs; entries that do not parse into a
	 * message are skipped. The conversation is looked up by appName_id so each message can carry
	 * its conversation id.
	 */
	private List<JXMessage> parseHistoryMessages(String id,
			JSONObject jsonObject) {
		List<JXMessage> list = new ArrayList<JXMessage>();
		List<ChatLogEntry> listChatLog = parseChatLogs(jsonObject);
		JXConversation conversation = ConversationManager.getInstance().getConversation(
				JXConfigManager.getInstance().getAppName() + "_" + id, ChatType.CUSTOMER_SERVICE);
		if (!listChatLog.isEmpty()) {
			Iterator<ChatLogEntry> iterator = listChatLog.iterator();
			while (iterator.hasNext()) {
				ChatLogEntry chatLogEntry = iterator.next();
				JXMessage message = MessageJsonUtil.fromJson(chatLogEntry.chatId,
						chatLogEntry.body);
				if (message == null) {
					continue;
				}
				message.setDate(chatLogEntry.timestamp);

				// messages from agents, typed or robot messages are incoming
				String prefix = JXConfigManager.getInstance().getOrgName() + "#" + "mcs_";
				// A message counts as received when its sender starts with org#mcs_, it has a TYPE
				// attribute, or it came from the robot; anything else is treated as sent by the
				// user.
				if (chatLogEntry.fromJid.startsWith(prefix)
						|| message.getAttributes().get(JXMessageAttribute.TYPE.value()) != null || message.fromRobot()) {
					message.setDirect(JXMessage.Direction.RECEIVE);
				} else {
					message.setDirect(JXMessage.Direction.SEND);
				}
				switch (message.getType()) {
				// Voice, image, video and vcard attachments are prepared, marked DOWNLOADING and
				// downloaded on the executor; files are only prepared; rich text is marked as not
				// local.
				case VOICE:
				case IMAGE:
				case VIDEO:
				case VCARD:
					ConversationManager.getInstance().prepareAttachment(message);
					JXLog.warn(JXLog.Module.mcs,"JXMcsUserManager","downloadHistory","download history messageId="+message.getMessageId());
					message.setStatus(JXMessage.Status.DOWNLOADING);
					HistoryDownloadTask historyDownTask = new HistoryDownloadTask(
							ConversationManager.getInstance(), message, null, false, false, true);
					executor.execute(historyDownTask);
					break;
				case FILE:
					ConversationManager.getInstance().prepareAttachment(message);
					break;
				case RICHTEXT:
					((RichTextMessage)message).setLocalFile(false);
					break;
				default:
					break;
				}

				if (message != null) {
					if (conversation != null)
						message.setConversationId(conversation.getId());
					// Voice messages from history are marked read so old recordings do not show as
					// unheard.
					if (message instanceof VoiceMessage) {
						message.setAsRead();
					}
					list.add(message);
				}

			}
		}
		return list;
	}


	/**
	 * Handles headline messages, which announce that the server ended the session. Messages with
	 * an empty body are ignored. The message is saved and announced when it is new, the
	 * conversation is set to Deactived in memory, and queue listeners get removal code 1834.
	 */
	final class EndMessageListener implements StanzaListener {


		@Override
		public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
			if (packet instanceof Message) {
				Message message = (Message) packet;
				// 如果消息体为空，跳过不对消息做监听
				if (TextUtils.isEmpty(message.getBody())) {
					JXLog.debug(JXLog.Module.message, "JXMcsUserManager",
							"EndMessageListenner", "message body is empty ,skip listen");
					return;
				}
				JXMessage jxMsg = JXMessageUtil.toJXMessage(message);
				if (jxMsg == null) {
					return;
				}
				if (ConversationManager.getInstance().saveReceivedMessage(jxMsg, message)) {
					JXEventNotifierManager.getInstance().notifyNewMessage(jxMsg);
				}

				String from = XmppStringUtils.parseBareJid(message
						.getFrom());
				String sessionId = toSessionId(from);
				String suborgId = ConversationManager.getInstance().getSuborgIdBySession(sessionId);
				JXLog.info(
						JXLog.Module.mcs,
						"JXMcsUserManager",
						"EndMessageListenner",
						"session auto ended sessionId=" + sessionId
								+ ", suborgId=" + suborgId);
				JXConversation conversation = ConversationManager.getInstance().getConversation(
						suborgId, ChatType.CUSTOMER_SERVICE);
				if (conversation != null) {
					conversation
							.setSessionStatus(JXConversation.SessionStatus.Deactived);
				}
				for (JXUserSelfQueueListener listener : queueListeners) {
					listener.onQueueRemoved(suborgId,
							1834);
				}
			} else {
				JXLog.notice(JXLog.Module.message, "JXMcsUserManager",
						"EndMessageListenner", "packet is not message");
				return;
			}
		}
	}

	/**
	 * Returns null instead of throwing when the key is absent.
	 */
	private static Object optJsonValue(JSONObject target, String key) throws JSONException{
		if(target.has(key))
			return target.get(key);
		return null;
	}

	/**
	 * GETs one page of common questions for the configured suborg. Channel mode 0 sends
	 * channelNo=-1, any other mode the configured channel. Each record's id goes into the category
	 * field. Null is returned when there are no records or on any failure, so callers never get an
	 * empty list.
	 */
	public static List<JXCommonQuestion> getCommonQuestions(int pageNo, int pageSize){
		JXLog.info(JXLog.Module.config, "JXMcsUserManager", "get common question", "getCommonQuestion begin" +
				" , suborgId = "+JXConfigManager.getInstance().getSuborgId()+" , pageNo = " +pageNo +" , pageSize = " +pageSize);
		StringBuffer buf = new StringBuffer();
		try {
			buf.append("/rest/");
			buf.append(JXConfigManager.getInstance().getOrgName());
			buf.append("/commonQuestion");
			buf.append("?suborgId="+JXConfigManager.getInstance().getSuborgId());
			buf.append("&pageNo="+pageNo);
			buf.append("&pageSize="+pageSize);
			if(JXConfigManager.getInstance().getSettings().getChannelMode() == 0){
				buf.append("&channelNo=-1");
			}else{
				buf.append("&channelNo="+ JXConfigManager.getInstance().getChannel());
			}
			JSONObject jsonObject = new JSONObject();
			JSONObject response = sendRestRequest(buf.toString(),jsonObject.toString(),"GET");
			JSONArray jsonArray = response.getJSONObject("data").getJSONArray("records");
			List<JXCommonQuestion> questions = new ArrayList<JXCommonQuestion>();
			if(jsonArray != null && jsonArray.length() > 0){
				for(int i=0;i<jsonArray.length();i++){
					JXCommonQuestion question = new JXCommonQuestion();
					question.setCategory(jsonArray.getJSONObject(i).getString("id"));
					question.setQuestion(jsonArray.getJSONObject(i).getString("question"));
					if (jsonArray.getJSONObject(i).has("answer")) {
						question.setAnswer(jsonArray.getJSONObject(i).getString("answer"));
					}
					questions.add(question);
				}
				return questions;
			}
		}catch (Exception e){
			JXLog.error(JXLog.Module.config, "JXMcsUserManager", "get common question", "getCommonQuestion exception", e);
		}
		return null;
	}

	/**
	 * Only one chat-state listener is kept; setting null makes chatStateMessageListener ignore
	 * incoming chat states.
	 */
	public final void setChatStateListener(
			JXChatStateListener chatStateListener) {
		this.chatStateListener =  chatStateListener;
	}
	
	/**
	 * Sends a REVOKE message whose content is the target message's id to the current session room,
	 * after saving it locally. Invalid input and any send failure both raise code 9999.
	 */
	public final void revokeMessage(JXMessage message, String suborgId) throws JXException {
		if(message == null || TextUtils.isEmpty(message.getMessageId()) ||
				TextUtils.isEmpty(suborgId)) {
			JXLog.info(JXLog.Module.mcs,
					"JXMcsUserManager",
					"revokeMessage",
					"jxmessage is unavailable , message = "+ message +" , suborgId = "+ suborgId);
			throw new JXException(9999, "message is unavailable");
		}
		JXConversation conversation = ConversationManager.getInstance().getConversation(suborgId, ChatType.CUSTOMER_SERVICE);
		String sessionId = conversation.getSessionId();
		try {
		
			checkConnection();
			String id = IDGenerator.nextId();
			TextMessage revokeMessage = (TextMessage) JXMessageUtil.createMessage(JXMessage.Type.REVOKE, id);
			revokeMessage.setChatType(ChatType.CUSTOMER_SERVICE);
			revokeMessage.setContent(message.getMessageId());
			revokeMessage.setTo(suborgId);
			revokeMessage.setDirect(JXMessage.Direction.SEND);
			revokeMessage.setSessionId(sessionId);
			ConversationManager.getInstance().saveMessage(revokeMessage);
			
			MultiUserChat chat = getInstance().getSessionChat(sessionId);
			McsMessageSender.getInstance().sendMessage(revokeMessage, chat);
				
			
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs,
					"JXMcsUserManager",
					"revokeMessage",
					"revoke message exception , message = "+ message 
					+" , sessionid = "+ sessionId, e);
			throw new JXException(9999, "revoke exception");
		}
	
	}
	
	/**
	 * Sends an empty message carrying a HiddenElement to a room just joined; failures and a null
	 * connection are only logged.
	 */
	private void sendHiddenMessage(MultiUserChat chat) {
		if(connection != null) {
			try {
				Message message = new Message();
				message.addExtension(new HiddenElement());
				chat.sendMessage(message);
			} catch (Exception e) {
				JXLog.error(JXLog.Module.mcs,
						"JXMcsUserManager",
						"sendHidden",
						"send hidden message error, session:" + toSessionId(chat.getRoom()), e);
			}
		}else {
			JXLog.warn(JXLog.Module.mcs,
					"JXMcsUserManager",
					"sendHidden",
					"connection is null, session:" + toSessionId(chat.getRoom()));
		}
	}
	/**
	 * Linear search by name (the skills id) over the last fetched list; null when not listed.
	 */
	private JXWorkgroup findWorkgroup(String skillsId) {
		if(workgroups != null) {
			for(int i=0; i<workgroups.size(); i++) {
				if(workgroups.get(i).getName().equals(skillsId)) {
					return workgroups.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when uid or aid is empty. Otherwise it POSTs the feedback, with the reason only
	 * when unsatisfied and given, and the last robot session id when known. Returns the server's
	 * "message" value or null.
	 */
	public final String sendRobotFeedBack(String uid, String aid,
			boolean isSatisfy, String question, String unsatisfyreason)
			throws JXException {
		if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(aid)){
			JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "sendRobotFeedBack", "uid or aid is null,check it.");
			return null;
		}
		JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "sendRobotFeedBack", "send robot feedback ,uid = " + uid +" , aid = " +aid + " , userful"+
				isSatisfy +", question = " +question +" , unSatisfiedReason = " +unsatisfyreason);
		String robotUrl = null;
		StringBuffer urlbuf = new StringBuffer();
		try {

			robotUrl = urlbuf
					.append("/rest/")
					.append(JXConfigManager.getInstance().getOrgName())
					.append("/")
					.append(JXConfigManager.getInstance().getAppName())
					.append("/robot/satisfy")
					.toString();

			JSONObject jsonQuestion = new JSONObject();
			jsonQuestion.put("username", JXEntityFactory
					.getInstance().getAccount().getUsername());
			jsonQuestion.put("channelNo",
					JXConfigManager.getInstance().getChannel());
			jsonQuestion.put("uid", uid);
			jsonQuestion.put("aid", aid);
			jsonQuestion.put("question", question);
			jsonQuestion.put("useful", isSatisfy);
			if (!isSatisfy &&(! TextUtils.isEmpty(unsatisfyreason))) {
				jsonQuestion.put("reason", unsatisfyreason);
			}
			if(!TextUtils.isEmpty(robotSessionId)) {
				jsonQuestion.put("robotSessionId", robotSessionId);
			}
			JSONObject response = sendRestRequest(robotUrl,
					jsonQuestion.toString(), "POST");

			return (String) optJsonValue(response, "message");

		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "sendRobotFeedBack",
					"sendRobotFeedBack exception", e);
			if (e instanceof JXException) {
				throw (JXException) e;
			}
			throw new JXException("sendRobotFeedBack exception.");
		}
	}

	/**
	 * Raw Comparable ordering entries by timestamp ascending; Long.compare avoids the overflow
	 * that subtracting two longs could cause.
	 */
	static final class ChatLogEntry implements Comparable {
		String chatId;
		String fromJid;
		long timestamp;
		String body;

		@Override
		public int compareTo(Object another) {
			ChatLogEntry chatLog = (ChatLogEntry) another;
			return Long.compare(timestamp, chatLog.timestamp);

		}
	}

	/**
	 * Each entry must have id, type, from, to, timestamp and body; type and to are read only to
	 * check they exist. A bad entry is logged and skipped, a missing chatLogs array gives an empty
	 * list, and the result is sorted oldest first.
	 */
	private static List<ChatLogEntry> parseChatLogs(JSONObject jsonObject) {
		List<ChatLogEntry> listChatLog = new ArrayList<ChatLogEntry>();
		JSONArray chatLogs;
		try {
			chatLogs = jsonObject.getJSONArray("chatLogs");
			if (chatLogs != null && chatLogs.length() > 0) {
				for (int i = 0; i < chatLogs.length(); i++) {
					try {
						JSONObject chatLogObj = chatLogs.getJSONObject(i);
						ChatLogEntry chatLog = new ChatLogEntry();
						chatLog.chatId = chatLogObj.getString("id");
						chatLogObj.getString("type");
						chatLog.fromJid = chatLogObj.getString("from");
						chatLogObj.getString("to");
						chatLog.timestamp = chatLogObj.getLong("timestamp");
						chatLog.body = chatLogObj
								.getString("body");
						listChatLog.add(chatLog);
					} catch (Exception e) {
						JXLog.error(JXLog.Module.mcs, "JXMcsUserManager",
								"torestmsg", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "torestmsg",
					e.getMessage(), e);
		}
		Collections.sort(listChatLog);
		return listChatLog;
	}
	
}
