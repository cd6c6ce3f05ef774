// Stand-in for the portal's list component: where the list reads its nodes.
package com.torvevia.components.explorer.ui;

public enum CommunicationModeEnum { EnterpriseSDK }
