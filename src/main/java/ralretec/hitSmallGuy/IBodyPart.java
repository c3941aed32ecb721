/*
 * A body part that can feel pain and be pinned by a needle.
 */
package ralretec.hitSmallGuy;

interface IBodyPart {
	void pain();
	
	boolean setPin(Needle needle);
	
	void cancelPin();
	
	boolean isPined();

}
