package com.priretec.ballingball;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class AnimObject extends Actor {
	
	//	return boundingCircle of object, return null if object is not mark to collide
	public abstract Circle getCircle();
	
	//	return this object life time
	public abstract long getTime();
	
	//	set dead state for this object
	public abstract void collide();

}
