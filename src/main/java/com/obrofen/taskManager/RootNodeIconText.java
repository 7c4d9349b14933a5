package com.obrofen.taskManager;

/**
 * <p>
 * A ListView item used as a root node.
 * 
 */
public class RootNodeIconText extends IconText implements Comparable<IconText>
{

}
