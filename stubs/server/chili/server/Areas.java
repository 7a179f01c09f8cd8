/* Part of the server stand-in (see StubServer): registers each area's actions. */
package chili.server;

class Areas {
	static void register(StubServer server) {
		AccountActions.register(server);
		SocialActions.register(server);
		CommunityActions.register(server);
		DeviceActions.register(server);
	}
}
