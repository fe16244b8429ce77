/*
 * Builds one stage's enemies, pickups and weapon objects from a TMX object group, then drives them
 * every frame. init reads the current level from the shared DataManager and loads the matching
 * enemy map. Each named map object becomes a sprite, which goes into _enemies and is also added as
 * a child with a rising z-order and tag. The stage counts (enemies, boxes, regen cap, boss flag)
 * are written back to DataManager. updateWithDelta scrolls the layer to DataManager's map x and
 * updates every listed sprite while play is active, and cleanup tears them all down.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.blackdingsprite.BlackDingSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.molesprite.MoleSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.moonksprite.MoonkSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.moonksprite.ThunderSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.owlsprite.OwlBombSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.owlsprite.OwlSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.pinkdingsprite.PinkDingSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.spoonsprite.SpoonSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.whiteding.WhiteDingSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.wingsprite.WingSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemy.yellowdingsprite.YellowDingSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.boxsprite.BoxSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.coinsprite.CoinSprite;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.dropweapon.DropWeapon;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.herofire.HeroFire;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.itemcube.ItemCube;
import com.nhn.android.wolfboy.gamescene.mainlayer.enemyobject.portalsprite.PortalSprite;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCTMXObjectGroup;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class EnemyLayer extends CCLayer
{
	/**
	 * Every sprite this layer creates is added here as well as added as a child. It is a
	 * CopyOnWriteArrayList, so the for-each in cleanup walks a snapshot even if entries are added
	 * meanwhile.
	 */
	CopyOnWriteArrayList<SpriteBase> _enemies = new CopyOnWriteArrayList<SpriteBase>(  );

	DataManager dataManager;
	/**
	 * Next z-order and tag handed to addChild. It starts at 2 because the tile map sits at z 0 and
	 * the portal uses tag 1.
	 */
	int objectCount;
	/**
	 * Shared number that pairs each owl with its own bomb; it goes up by one per "o" object.
	 */
	int owlBombCount;
	
    /**
     * Each of these fields holds only the most recently created sprite of its kind; the next
     * object of that kind overwrites it.
     */
    WhiteDingSprite whiteDingSprite;
    SpoonSprite		spoonSprite;
    YellowDingSprite yellowDingSprite;
    PinkDingSprite pinkDingSprite;
    BlackDingSprite blackDingSprite;
    WingSprite wingSprite;
    MoonkSprite moonkSprite;
    OwlSprite owlSprite;
    OwlBombSprite owlBombSprite;
    ThunderSprite thunderSprite;
    ItemCube itemCube;
    MoleSprite moleSprite;
    DropWeapon dropWeapon;
    HeroFire heroFire;
    BoxSprite boxSprite;
    CoinSprite coinSprite;
    PortalSprite portalSprite;
    
	double accels;

	/**
	 * Turning the accelerometer on makes ccAccelerometerChanged fire, and it writes into
	 * dataManager. For that reason init, which sets dataManager, runs here too.
	 */
	public EnemyLayer( )
	{
		this.setIsAccelerometerEnabled( true );	// 가속도 감지기 on.
		init( );
	}
	
	public void init( )
	{
		NLog.d("wolfboy", "# EnemyLayer #");
		
		// The stage counters are zeroed here so the totals built below count only this stage's
		// objects.
		dataManager = dataManager.sharedManager();
		owlBombCount = 0;
		dataManager.setStageTotalEnemyNum( 0 );
		dataManager.setStageMaxRegenEnemyNum( 0 );
		int mapNum = dataManager.getCurrentLevel();
		
		// Levels above 30 reuse maps 16 to 30. Level 31 gives (30 % 15) + 16 = 16, level 45 gives
		// 14 + 16 = 30, and level 46 wraps back to 16.
		if( dataManager.getCurrentLevel() > 30 )
		{
			mapNum = (dataManager.getCurrentLevel()-1) % 15 + 16 ;
		}
		
	    // The map is added at z 0 so every sprite, added at z 1 or higher, draws above it.
	    CCTMXTiledMap tileMap = CCTMXTiledMap.tiledMap( String.format("mapTmx/enemy%d.tmx",mapNum) );
	    this.addChild( tileMap, 0 );
	    
	    // Each object in this group carries a "name" that picks what to spawn and an "x" for
	    // where; item cubes also read "y".
	    CCTMXObjectGroup objects = tileMap.objectGroupNamed( "Object Group 0" );
	    
	    // The portal is created for every stage before any map object, at a fixed point, with z
	    // and tag 1.
	    portalSprite = new PortalSprite();
	    _enemies.add( portalSprite );
	    portalSprite.setPosition( CGPoint.ccp( 400,100 ) );
	    this.addChild(portalSprite,1,1);
	    
	    
	    objectCount = 2;
	    
	    // Box counters restart at zero; the number of "i" objects found below decides how many
	    // coins are made after the loop.
	    dataManager.setTotalBoxCount( 0 );
	    dataManager.setBoxOpenCount( 0 );
	    
	    // Exact names are tested first, and any name starting with "c" is handled last. A name
	    // that matches no branch spawns nothing.
	    for ( HashMap<String, String> dict : objects.objects)
	    {
            // Every enemy branch follows the same order: count toward the stage total, place at
            // the map x with a fixed y per kind, saveProperty, list it, readyFight, then addChild.
            if ( "w".equals(dict.get("name")) )  
            {
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	whiteDingSprite = new WhiteDingSprite(  );
            	// With rnd set to 1, the else branch is the one taken, so the sprite sits at y 115
            	// at full scale.
            	int rnd = 1;
            	
            	if( rnd == 0 )
            	{
            		whiteDingSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 95 ) );
            		whiteDingSprite.setScaleX( 0.6f );
            		whiteDingSprite.setScaleY( 0.6f );
            	}
            	else
            	{
            		whiteDingSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 115 ) );
            	}
            	
            	// In every branch saveProperty is called only after position and scale are set.
            	whiteDingSprite.saveProperty( );
            	
            	_enemies.add( whiteDingSprite );
            	whiteDingSprite.readyFight();
            	addChild( whiteDingSprite ,objectCount,objectCount);
    	        objectCount++;
            }
            else if ( "s".equals(dict.get("name")) )  
            {
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	spoonSprite = new SpoonSprite(  );
            	spoonSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 135 ) );
            	
            	spoonSprite.saveProperty( );
            	
            	_enemies.add( spoonSprite );
            	spoonSprite.readyFight();
            	addChild( spoonSprite ,objectCount,objectCount);
    	        objectCount++;
            }
            else if ( "y".equals(dict.get("name")) )  
            {
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	yellowDingSprite = new YellowDingSprite(  );
            	yellowDingSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 118 ) );

            	yellowDingSprite.saveProperty( );
            	
            	_enemies.add( yellowDingSprite );
            	yellowDingSprite.readyFight();
            	addChild( yellowDingSprite ,objectCount,objectCount);
    	        objectCount++;
            }
            else if ( "pb".equals( dict.get("name")) )  
            {
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	pinkDingSprite = new PinkDingSprite(  );
            	pinkDingSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 140 ) );
            	pinkDingSprite.setScaleX( 1.2f );
            	pinkDingSprite.setScaleY( 1.2f );
            	
            	pinkDingSprite.saveProperty( );
            	
            	_enemies.add( pinkDingSprite );
            	pinkDingSprite.readyFight();
            	addChild( pinkDingSprite ,objectCount,objectCount);
    	        objectCount++;
            }
            else if ( "p".equals( dict.get("name")) )  
            {
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	pinkDingSprite = new PinkDingSprite(  );
            	pinkDingSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 125 ) );
            	
            	pinkDingSprite.saveProperty( );
            	
            	_enemies.add( pinkDingSprite );
            	pinkDingSprite.readyFight();
            	addChild( pinkDingSprite ,objectCount,objectCount);
    	        objectCount++;
            }
            else if ( "b".equals( dict.get("name")) )  
            {
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	blackDingSprite = new BlackDingSprite(  );
            	blackDingSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 135 ) );
            	
            	blackDingSprite.saveProperty( );
            	
            	_enemies.add( blackDingSprite );
            	// Unlike the other enemies, the black ding's readyFight takes an argument, passed
            	// here as null.
            	blackDingSprite.readyFight( null );
    	        addChild( blackDingSprite ,objectCount,objectCount);
    	        objectCount++;
            }
            else if ( "d".equals( dict.get("name")) )  
            {
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	moleSprite = new MoleSprite(  );
            	moleSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 120 ));
            	
            	moleSprite.saveProperty( );
            	
            	_enemies.add( moleSprite );
            	moleSprite.readyFight( );
    	        addChild( moleSprite ,objectCount,objectCount);
    	        objectCount++;
             }
            else if ( "i".equals( dict.get("name")) )  
            {
            	// A box is not counted as an enemy; each one instead raises the total box count
            	// that sizes the coin pool.
            	boxSprite = new BoxSprite( );
            	boxSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 125 ));
            	
            	boxSprite.saveProperty( );
            	
            	_enemies.add( boxSprite );
            	boxSprite.readyFight();
    	        addChild( boxSprite ,objectCount,objectCount);
    	        objectCount++;
    	        dataManager.setTotalBoxCount(dataManager.getTotalBoxCount()+1 );
             }
            else if ( "ww".equals( dict.get("name")) )  
            {
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	wingSprite = new WingSprite(  );
            	wingSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 185 ) );
            	
            	wingSprite.saveProperty( );
            	
            	_enemies.add( wingSprite );
            	wingSprite.readyFight();
            	addChild( wingSprite ,objectCount,objectCount);
    	        objectCount++;
            }
            else if ( "o".equals( dict.get("name")) )  
            {
    			// An owl uses two tags: the owl itself, then a bomb with the same number, parked
    			// off screen at y -400.
    			dataManager.setStageTotalEnemyNum( dataManager.getStageTotalEnemyNum()+1 );
            	owlSprite = new OwlSprite( );
            	owlSprite.setMyNum( owlBombCount );
            	owlSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 220 ) );
            	owlSprite.saveProperty( );
            	_enemies.add( owlSprite );
            	owlSprite.readyFight();
    	        addChild( owlSprite ,objectCount,objectCount);
    	        objectCount++;
    	        
    	        owlBombSprite = new OwlBombSprite( );
    	        owlBombSprite.setMyNum( owlBombCount );
    	        owlBombSprite.setPosition( CGPoint.ccp( 0, -400 ) );
            	owlBombSprite.saveProperty( );
            	_enemies.add( owlBombSprite );
    	        owlBombSprite.readyFight();
    	        addChild( owlBombSprite ,objectCount,objectCount);
    	        objectCount++;
    	        owlBombCount++;
            }     
            else if ( "m".equals( dict.get("name")) )  
            {
            	//3개의 번개를 추가한다.
            	for( int i = 0; i < 3; i++ )
        		{
            		thunderSprite = new ThunderSprite();
        			thunderSprite.setThunderNum( i );
        			thunderSprite.setPosition( CGPoint.ccp( 400, 100 ) );
        			thunderSprite.saveProperty( );
        			_enemies.add( thunderSprite );
        			thunderSprite.readyFight();
        			addChild( thunderSprite ,objectCount,objectCount);
        	        objectCount++;
        		}
            	
            	moonkSprite = new MoonkSprite( );
            	moonkSprite.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 150 ) );
            	moonkSprite.saveProperty( );
            	_enemies.add( moonkSprite );
            	moonkSprite.readyFight();
    	        addChild( moonkSprite ,objectCount,objectCount);
    	        objectCount++;
    	        
    	        dataManager.setBossStage( true );
            }
            else if ( "c".equals(dict.get("name").substring(0,1)) )
            {
            	itemCube = new ItemCube();
            	
            	// The map y is taken as an absolute value. Anything over 100 puts the cube on the
            	// high row (y 210); otherwise it goes on the low row (y 130).
            	int y = Math.abs( Integer.parseInt( dict.get("y") ) );
            	
            	if( y > 100 )
            	{
            		itemCube.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 210 ) );
            	}
            	else
            	{
            		itemCube.setPosition( CGPoint.ccp( Integer.parseInt( dict.get("x") ), 130 ) );
            	}
            	
            	String[] myWords = dict.get("name").trim().split("-");
            	
            	// 0 : 아이템 큐브 1 : 종류 2 : 확률그룹
            	int itemType = Integer.parseInt( myWords[1] );
            	int rndTypeNum = Integer.parseInt( myWords[2] );
            	
            	java.util.Random rand = new Random();
				// A roll from 0 to 99 is checked against the cumulative weights below.
				int rnd = Math.abs(rand.nextInt()) %100;  // 0 ~ 99사이의 랜덤 값.

				int count = 0;
				int itemNum = 0;
				int tempNum = 0;
            	
            	// Types 0 to 2 read weight lists from ItemCube<type>.plist, and the probability
            	// group picks which list. Type 3 and above always give item 9.
            	if( itemType < 3 )
            	{
            		ArrayList<Object> dict2 = PlistParser.parseArray( String.format("objectTexture/16bit/ItemCube%d.plist",itemType) );
            		
            		ArrayList<Integer> temp = (ArrayList<Integer>) dict2.get( rndTypeNum );
    				
    				// This is a weighted pick: it returns the first index whose running sum is
    				// above the roll. With weights [50, 30, 20] and a roll of 65, 50 fails and 80
    				// passes, so itemNum is 1. If the weights never pass the roll, itemNum stays
    				// 0.
    				for( int i : temp )
    				{
    					tempNum += i;
    					
    					if( rnd < tempNum )
    					{
    						itemNum += count;
    						break;
    					}
    					count++;
    				}
    				
            		// Type 1 items are shifted up by 4, so index 1 becomes item 5.
            		if( itemType == 1 )
            		{	
            			itemNum += 4;
            		}
            		
            	}
            	else
            	{
            		itemNum = 9;
            	}
            	
            	itemCube.setItemNum( itemNum );
            	itemCube.saveProperty( );
            	_enemies.add( itemCube );
            	itemCube.readyFight();
    	        addChild( itemCube ,objectCount,objectCount);
    	        objectCount++;
            }
	    }
	    
	    // One coin is made per box, numbered from 0, all parked at (0, 80).
	    for( int i = 0; i < dataManager.getTotalBoxCount(); i++ )
	    {
	    	coinSprite = new CoinSprite();
	    	coinSprite.setPosition( CGPoint.ccp( 0, 80 ) );
	    	coinSprite.setMyNum( i );
        	coinSprite.saveProperty( );
        	_enemies.add( coinSprite );
        	coinSprite.readyFight( );
        	addChild( coinSprite ,objectCount,objectCount);
	        objectCount++;           	
	    }
	    
	    // A single drop weapon is created after all map objects, at the origin.
	    dropWeapon = new DropWeapon( );
	    dropWeapon.setPosition( CGPoint.ccp( 0,0) );
	    dropWeapon.saveProperty( );
	    _enemies.add( dropWeapon );
	    dropWeapon.readyFight( );
	    addChild( dropWeapon, objectCount, objectCount);
		objectCount++;
		
		// The hero fire pool is sized by getMaxFireWeaponNum and numbered from 1. These are listed
		// and added as children, but neither saveProperty nor readyFight is called on them here.
		for( int i = 0; i < dataManager.getMaxFireWeaponNum(); i++ )
		{
			heroFire = new HeroFire( );
			heroFire.setPosition( CGPoint.ccp( 0,0) );
			heroFire.setMyNum( i+1 );
			_enemies.add( heroFire );
			addChild( heroFire, objectCount, objectCount);
			objectCount++;
		}
		
		// The regen cap is the enemy total times the ratio. For example, 10 enemies with a ratio
		// of 1.5 gives 15; the log prints it with %f.
		dataManager.setStageMaxRegenEnemyNum(dataManager.getStageTotalEnemyNum() * dataManager.getStageMaxRegenEnemyRatio());
		
		NLog.d("wolfboy", String.format( "dataManager.stageTotalEnemyNum : %d", dataManager.getStageTotalEnemyNum()) );
		NLog.d("wolfboy", String.format( "dataManager.stageMaxRegenEnemyNum : %f", dataManager.getStageMaxRegenEnemyNum()) );
	}
	
	/**
	 * The stored tilt is -2 times the Y reading. For example, accelY 0.5 stores -1.0.
	 */
	@Override
	public void ccAccelerometerChanged(float accelX, float accelY,	float accelZ) 
	{
		//사용자의 기기 기울기값(Y축)에 -2를 곱해 저장함.
		dataManager.setDeviceTilt(-2*accelY);
	}
	
	/**
	 * Spawns four small pink dings (scale 0.6) at the given x and y 100, flagged as re-created.
	 * They take the next tags but are not added to the stage enemy total.
	 */
	public void addSmallDing( int x )
	{
		for( int i = 0; i < 4; i++ )
		{
			pinkDingSprite = new PinkDingSprite(  );
	    	pinkDingSprite.setPosition( CGPoint.ccp( x, 100 ) );
	    	
	    	pinkDingSprite.setScaleX( 0.6f );
	    	pinkDingSprite.setScaleY( 0.6f );
	    	pinkDingSprite.setReCreated( true );
	    	pinkDingSprite.saveProperty( );
	    	_enemies.add( pinkDingSprite );
	    	pinkDingSprite.readyFight();
	    	addChild( pinkDingSprite ,objectCount,objectCount);
	        objectCount++;
		}


	}
	
	/**
	 * The map always scrolls. Sprites update only when no transform is running, the transform has
	 * finished and the stage is not cleared. Each gets update(0.0f), not aDelta.
	 */
	public void updateWithDelta( float aDelta )
	{
		//맵 이동시키기 . 

		moveMap();
		
		if( !dataManager.isOnTransform() && dataManager.isTransformFinish() && !dataManager.isStageClear())
		{
			// The size is read on every pass, so sprites appended during the loop, such as by
			// addSmallDing, are updated in the same frame. An exception from one sprite is caught
			// so the rest still update.
			for( int i = 0; i < _enemies.size(); i++ )
			{
				try
				{
					_enemies.get(i).update( 0.0f );
				}
				catch( Exception e)
				{
				}
			}
		}
		
	}
	
	/**
	 * Only x follows DataManager's background map x; y keeps its current value.
	 */
	public void moveMap()
	{
		//맵의 이동
		setPosition(CGPoint.make(dataManager.getBgMapX(), getPosition().y));
	}
	
	/**
	 * Each sprite drops its children and removes itself before the list is cleared and nulled.
	 * After this, updateWithDelta and addSmallDing must not be called, since both use _enemies.
	 */
	@Override
	public void cleanup()
	{
		for (SpriteBase obj : _enemies) 
		{
			obj.removeAllChildren( true );
			obj.removeSelf();
		}
		
		
		_enemies.clear( );
		_enemies = null;
		
		super.cleanup();
	}
	
	
}
