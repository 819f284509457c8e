/*
 * Holds one process-wide boolean flag, on by default, exposed through a static getter and setter
 * with no other logic.
 */
package org.cocos2dx.lib;

public class AgentConfig {
	private static boolean IfAskUserCloseAppWhileLobbyReCreate=true;
	
	public static boolean isIfAskUserCloseAppWhileLobbyReCreate() {
		return IfAskUserCloseAppWhileLobbyReCreate;
	}
	public static void setIfAskUserCloseAppWhileLobbyReCreate(
			boolean ifAskUserCloseAppWhileLobbyReCreate) {
		IfAskUserCloseAppWhileLobbyReCreate = ifAskUserCloseAppWhileLobbyReCreate;
	}
	

}
