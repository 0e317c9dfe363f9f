/*
 * Runs the game on its own thread, driven by one shared gameState: 0 plays the logo animation, 1
 * hands paint and keys to the menu, 2 is a timed loading screen that builds sprites and resets the
 * round, and 4 is play. The run loop advances each state once per tick, about every 100 ms, then
 * calls repaint. paint draws that state and also advances the stage timers of modes 1 and 3, so
 * those stages move only when a frame is painted. keyPressed switches gameState, mode, pause and
 * the taskbar. Every stage timer is a countdown of whole seconds from a start time, less the time
 * spent paused.
 */
package GameMain;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements Runnable {
	private Thread gameThread;// 主遊戲執行緒
	private int sw;
	private int sh;
	private static boolean swapSoftKeys = false; // 設置軟體鍵是否交換功能

	private FlyTrapScreen menu; // FlyTrapScreen 物件
	private LogoAnimation scene;// LogoAnimation 物件
	private int stepCounter;// 配合lodingStep刷圖用，配合幀數計時
	private int loadingStep;// 動畫Loading刷圖變數(0、1、2)

	/**
	 * paint, run and keyPressed each switch on this value; the cases they handle are 0, 1, 2 and
	 * 4.
	 */
	public static int gameState;// 畫面狀態

	private boolean paused;// 暫停
	static int mode;// 遊戲模式(0~3)

	// Loading
	private Random random; // 隨機變數
	private static Sprite[] flies;// 蒼蠅動畫
	private static Sprite pointer; // 手指圖
	private static Image loadingBlackImage;// 黑畫面
	private static Image loadingImage;// Loading 動畫圖
	private static Image taskbarImage;
	private static Image fliesImage; // 蒼蠅圖
	private static Image softImage;// 軟體選單
	private static Image gameBlackImage;// 黑畫面
	private static Image signalImage;// 訊號圖
	private static Image tempImage;// 用來計算工作列滑動範圍
	/**
	 * Each sequenceTab row holds four ints and is handed to every Sprite; each imageAnim entry
	 * pairs two row indices (0 to 11), and frameIndex or totalAnimCycles picks a pair in the range
	 * 0 to 5.
	 */
	private int[][] sequenceTab, imageAnim; // 圖片切割
	private int animTimer, frameIndex; // 標籤動畫的timer
	private int[] totalAnimCycles; // 各蒼蠅的動畫序列
	private int[] flyX, flyY; // 蒼蠅位置
	/**
	 * moveDirection is always 0 to 2 after a random pick, and is copied into a sprite's transform.
	 */
	private int currentFlyIndex, totalSlide, moveCounter, moveDirection;
	private int[] flyMoveTimes, totalFlyMove;
	private int startX, startY;// 手指位置
	/**
	 * Picks one of five equal horizontal strips of signalImage, so its range is 0 to 4.
	 */
	private int signalOffset; // 訊號圖目前顯示的格
	private int targetX, targetY;
	private boolean loading;
	private boolean taskbarDown;
	private int savedMode;// 暫停時保存的遊戲模式

	private long pausedTime;// 暫停累計時間

	// 計時器
	private int stage; // 目前階段
	private long startTime; // 開始時間
	private int stageSeconds;// 規定秒數
	private int wTime; // 目前秒數
	private int rTime, rTimeLimit;// 倒數秒數,規定秒數
	private long rTimeStart; // 倒數開始時間

	public MainCanvas() {
		menu = new FlyTrapScreen();
		random = new Random();
		scene = new LogoAnimation();
		sequenceTab = new int[][] { { 0, 0, 22, 21 }, { 0, 21, 22, 23 },
				{ 22, 0, 21, 22 }, { 22, 22, 22, 22 }, { 43, 0, 23, 22 },
				{ 44, 22, 22, 22 }, { 66, 0, 22, 22 }, { 66, 22, 22, 18 },
				{ 88, 0, 21, 22 }, { 90, 22, 19, 21 }, { 109, 0, 23, 21 },
				{ 112, 21, 18, 23 }, };
		imageAnim = new int[][] { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 },
				{ 8, 9 }, { 10, 11 }, };
		currentFlyIndex = 0;
		animTimer = 0;
		frameIndex = 0;
		totalAnimCycles = new int[6];
		loading = false;
		taskbarDown = false;
		loadingStep = 0;
		totalSlide = 0;
		stage = 0;
		stageSeconds = 5;
		wTime = 5;
		startTime = 0;
		paused = false;
		startX = 0;
		startY = 0;
		totalFlyMove = new int[6];
		moveCounter = 0;
		moveDirection = 3;
		flyMoveTimes = new int[6];
		rTime = rTimeLimit = 3;
		rTimeStart = 0;
		signalOffset = 0;
		pausedTime = 0;
		savedMode = 0;
		targetX = targetY = 0;

		sw = GameConfig.screenWidth;
		sh = GameConfig.screenHeight;
		this.setFullScreenMode(true);
		// The thread starts last, after every field and the screen size are set, because run reads
		// them at once.
		gameThread = new Thread(this);
		gameThread.start();
	}

	protected final void paint(Graphics g) {
		switch (gameState) {

		// Menu and loading images are loaded while the logo shows frame 23 of its first state, so
		// they exist before gameState 2 draws them.
		case 0:
			scene.render(g);
			if (scene.state == 0 && scene.frame == 23) {
				menu.loadImages();
				loadingBlackImage = loadImage("/loadblack");
				loadingImage = loadImage("/loading");
				loadImage("/otherblack");
				signalImage = loadImage("/signal");
			}
			if (scene.state == 1 && scene.frame == 26) {
				menu.loadMenuImages();
			}
			break;
		case 1:
			menu.paint(g);
			break;
		case 2:

			scene = null;
			System.gc();
			// The black backdrop is centred; loadingImage holds three equal strips, and the clip
			// shows only the strip chosen by loadingStep. For a 90-pixel-tall image, step 2 shifts
			// the image up by 30 * 2 = 60.
			int blackX = (sw - loadingBlackImage.getWidth()) / 2;
			int blackY = (sh - loadingBlackImage.getHeight()) / 2;
			g.setClip(blackX, blackY, loadingBlackImage.getWidth(),
					loadingBlackImage.getHeight());
			g.drawImage(loadingBlackImage, blackX, blackY, 0);
			g.setClip((sw - loadingImage.getWidth()) / 2,
					(sh - loadingImage.getHeight() / 3) / 2,
					loadingImage.getWidth(), loadingImage.getHeight() / 3);
			g.drawImage(loadingImage, (sw - loadingImage.getWidth()) / 2,
					(sh - loadingImage.getHeight() / 3) / 2
							- loadingImage.getHeight() / 3 * loadingStep, 0);
			break;

		case 4:
			g.setColor(0x000000);
			g.fillRect(0, 0, sw, sh);
			g.setClip(0, 0, gameBlackImage.getWidth(),
					gameBlackImage.getHeight());
			g.drawImage(gameBlackImage, 0, 0, 0);// 灰人畫面
			if (mode != 3) {
				pointer.draw(g);// 手指
			}
			if (mode == 3) {
				for (int i = 0; i < flies.length; i++) {
					flies[i].draw(g);// 打蒼蠅
				}
			}
			// totalSlide moves the taskbar, the signal and both soft keys down together; 0 means
			// fully up.
			g.setClip(0, sh - taskbarImage.getHeight() + totalSlide,
					taskbarImage.getWidth(), taskbarImage.getHeight());
			g.drawImage(taskbarImage, 0, sh - taskbarImage.getHeight()
					+ totalSlide, 0);// taskbar
			g.setClip((sw - signalImage.getWidth()) / 2,
					sh - signalImage.getHeight() / 5 + totalSlide,
					signalImage.getWidth(), signalImage.getHeight() / 5);
			// The clip is one fifth of signalImage tall at the bottom of the screen, and the image
			// is shifted up by whole strips. For a height of 100 and signalOffset 3, the image top
			// is sh - 20 - 60.
			g.drawImage(signalImage, (sw - signalImage.getWidth()) / 2,
					sh - signalImage.getHeight() / 5
							- signalImage.getHeight() / 5 * signalOffset
							+ totalSlide, 0);// 訊號圖
			// Mode 1 loops through stages here: stage 1 lasts the 2 s set in run, stage 2 moves
			// the pointer for 8 s and shows the target dot in its last second, and stage 3 waits 5
			// s, picks a new start and returns to stage 0.
			if (mode == 1) {
				g.setColor(0x000000);
				switch (stage) {

				case 1:
					updateWaitTime();
					g.setClip(startX, startY, 1, 1);
					g.fillRect(startX, startY, 1, 1);// 畫手指位置的點
					if (wTime == 0) {
						stageSeconds = 8;
						wTime = 8;
						startTime = System.currentTimeMillis();
						stage = 2;
					}
					break;
				case 2:
					updateWaitTime();
					moveCounter++;// 加1
					if (moveCounter >= 5) {
						// A remainder of nextInt can be negative, so it is negated to keep
						// moveDirection in 0 to 2 and frameIndex in 0 to 5.
						moveDirection = random.nextInt() % 3;
						if (moveDirection < 0) {
							moveDirection = -moveDirection;
						}
						frameIndex = random.nextInt() % 6;
						if (frameIndex < 0) {
							frameIndex = -frameIndex;
						}
						moveCounter = 0;
					}
					pointer.transform = moveDirection;
					pointer.setPosition(startX, startY);
					pointer.visible = true;
					if (wTime <= 1) {
						g.setClip(targetX, targetY, 1, 1);
						g.fillRect(targetX, targetY, 1, 1);
					}
					if (wTime == 0) {
						pointer.visible = false;
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						stage = 3;
					}
					break;
				case 3:

					updateWaitTime();
					if (wTime == 0) {
						// % binds before /, so the value lies strictly between -sw/2 and sw/2, is
						// made positive and then shifted by sw/4. With sw 240 and a remainder of
						// -130: -130 / 2 = -65, then 65, then 65 + 60 = 125.
						startX = random.nextInt() % sw / 2;
						startY = random.nextInt() % sh / 2;
						if (startX < 0) {
							startX = -startX;
						}
						if (startY < 0) {
							startY = -startY;
						}
						startX += sw / 4;
						startY += sh / 4;
						// The target sits to the right of the start by the width of row 0 (22) and
						// above it by that row's height (21).
						targetX = startX + sequenceTab[0][2];
						targetY = startY - sequenceTab[0][3];
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						stage = 0;
					}
					break;
				}
			}
			if (mode == 3) {
				for (int i = 0; i < flies.length; i++) {
					flyMoveTimes[i]++;
					// Each fly redraws its direction (0 to 2) and its animation pair (0 to 5)
					// every flyMoveInterval painted frames. The starting counts from run are -2 to
					// 2, so the flies do not all change on the same frame.
					if (flyMoveTimes[i] >= GameConfig.flyMoveInterval) {
						totalFlyMove[i] = random.nextInt() % 3;
						if (totalFlyMove[i] < 0) {
							totalFlyMove[i] = -totalFlyMove[i];
						}
						totalAnimCycles[i] = random.nextInt() % 6;
						if (totalAnimCycles[i] < 0) {
							totalAnimCycles[i] = -totalAnimCycles[i];
						}
						flies[i].transform = totalFlyMove[i];
						flies[i].setPosition(flyX[i], flyY[i]);
						flyMoveTimes[i] = 0;
					}
				}
				// Stage 1 reveals fly 0 once the 10 s set in run has passed, and each later stage
				// reveals the next fly after 5 s. Stage 6 reveals fly 5, the last one, and sets
				// stage 7, which no case handles, so the reveals stop.
				switch (stage) {

				case 1:
					updateWaitTime();
					if (wTime == 0) {
						flies[currentFlyIndex].visible = true;
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						stage = 2;
					}
					break;
				case 2:
					updateWaitTime();
					if (wTime == 0) {
						currentFlyIndex++;
						flies[currentFlyIndex].visible = true;
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						stage = 3;
					}
					break;
				case 3:
					updateWaitTime();
					if (wTime == 0) {
						currentFlyIndex++;
						flies[currentFlyIndex].visible = true;
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						stage = 4;
					}
					break;
				case 4:
					updateWaitTime();
					if (wTime == 0) {
						currentFlyIndex++;
						flies[currentFlyIndex].visible = true;
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						stage = 5;
					}
					break;
				case 5:
					updateWaitTime();
					if (wTime == 0) {
						currentFlyIndex++;
						flies[currentFlyIndex].visible = true;
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						stage = 6;
					}
					break;
				case 6:
					updateWaitTime();
					if (wTime == 0) {
						currentFlyIndex++;
						flies[currentFlyIndex].visible = true;
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						stage = 7;
					}
					break;
				}
			}
			// 按鍵
			g.setClip(2, GameConfig.screenHeight - softImage.getHeight() / 4
					- 2 + totalSlide, softImage.getWidth(),
					softImage.getHeight() / 4);
			// softImage holds four equal strips. The left key's image is drawn four strips up, so
			// strip 3 shows in its clip; the right key's image starts at the clip, so strip 0
			// shows.
			g.drawImage(softImage, 2, GameConfig.screenHeight
					- (softImage.getHeight() / 4 << 2) - 2 + totalSlide, 0);
			g.setClip(GameConfig.screenWidth - softImage.getWidth() - 2,
					GameConfig.screenHeight - softImage.getHeight() / 4 - 2
							+ totalSlide, softImage.getWidth(),
					softImage.getHeight() / 4);
			g.drawImage(softImage, GameConfig.screenWidth
					- softImage.getWidth() - 2, GameConfig.screenHeight
					- softImage.getHeight() / 4 - 2 + totalSlide, 0);// 硬體

			if (paused) {
				// While paused, the menu is painted over the game and the right key is redrawn
				// three strips up, which shows strip 2.
				menu.paint(g);// 暫停畫面
				g.setClip(GameConfig.screenWidth - softImage.getWidth() - 2,
						GameConfig.screenHeight - softImage.getHeight() / 4
								- 2 + totalSlide, softImage.getWidth(),
						softImage.getHeight() / 4);
				g.drawImage(softImage, GameConfig.screenWidth
						- softImage.getWidth() - 2,
						GameConfig.screenHeight - softImage.getHeight() / 4
								* 3 - 2 + totalSlide, 0);
			}

			break;
		}
	}

	// 更新超時時間
	private void updateCountdown() {
		// When the countdown runs past 0, taskbarDown is set, which makes the taskbar slide down
		// in run.
		rTime = rTimeLimit
				- (int) (System.currentTimeMillis() - rTimeStart) / 1000;
		// Only a negative value sets taskbarDown, so the slide starts a second after rTime first
		// reads 0. For example, 3400 ms elapsed gives 3 - 3 = 0, and 4000 ms gives -1, which is
		// clamped.
		if (rTime < 0) {
			rTime = 0;
			taskbarDown = true;
		}
	}

	// 更新目前階段剩餘秒數(扣除暫停時間)
	private void updateWaitTime() {
		// The cast binds before the division, so the elapsed milliseconds become an int and are
		// then cut to whole seconds. Adding pausedTime to startTime pushes the start later by the
		// paused time. For example, stageSeconds 5, 2300 ms elapsed and pausedTime 0 give 5 - 2 = 3.
		// The result is clamped so it never goes below 0. While paused, pausedTime holds the moment
		// of the pause, so the seconds are left as they are; a stage that has run out leaves no
		// paused time to the next one.
		if (paused)
			return;
		wTime = stageSeconds
				- (int) (System.currentTimeMillis() - (startTime + pausedTime)) / 1000;
		if (wTime < 0)
			wTime = 0;
		if (wTime == 0)
			pausedTime = 0;
	}

	/**
	 * Each pass skips the update while paused but still repaints. It sleeps 40 ms during the logo
	 * while menu.screenState is 0, and 100 ms otherwise.
	 */
	public final void run() {
		while (true) {
			// 模式選單作業
			if (!paused) {
				switch (gameState) {
				case 0:
					scene.update();
					break;
				case 1:
					menu.updateScroll();
					break;
				case 2:

					// stepCounter counts ticks in the loading state. Images load at ticks 6, 9 and
					// 12, and loadingStep steps through strips 0, 1, 2 to animate the loading
					// screen. Every entry into state 2 repeats these loads.
					stepCounter++;
					if (stepCounter == 3)
						loadingStep = 0;
					if (stepCounter == 6) {
						loadingStep = 1;
						loadImage("/menuStr");
						softImage = loadImage("/soft");
						fliesImage = loadImage("/flies");
						tempImage = loadImage("/temppic");
					}
					if (stepCounter == 9) {
						loadingStep = 2;
						gameBlackImage = loadImage("/gameblack");
					}
					if (stepCounter == 12) {
						loadingStep = 0;
						// The pointer's start and the six fly positions use the same random range
						// as in paint, between about sw/4 and 3sw/4 and between sh/4 and 3sh/4.
						startX = random.nextInt() % sw / 2;
						startY = random.nextInt() % sh / 2;
						if (startX < 0) {
							startX = -startX;
						}
						if (startY < 0) {
							startY = -startY;
						}
						startX += sw / 4;
						startY += sh / 4;
						flies = new Sprite[6];
						flyX = new int[6];
						flyY = new int[6];
						for (int i = 0; i < flyX.length; i++) {
							flyX[i] = random.nextInt() % sw / 2;
							flyY[i] = random.nextInt() % sh / 2;
							if (flyX[i] < 0) {
								flyX[i] = -flyX[i];
							}
							if (flyY[i] < 0) {
								flyY[i] = -flyY[i];
							}
							flyX[i] += sw / 4;
							flyY[i] += sh / 4;
						}
						for (int i = 0; i < flies.length; i++) {
							flies[i] = new Sprite(fliesImage, sequenceTab);
							flies[i].setPosition(flyX[i], flyY[i]);
							flies[i].setFrameSequence(imageAnim[0]);
							flies[i].visible = false;
							// nextInt() % 3 may be negative, so a fly's first reroll can come up
							// to two ticks later than the others.
							flyMoveTimes[i] = random.nextInt() % 3;
						}
						// The pointer starts off screen at (-100, -100) and uses animation pair 5
						// until a round places it.
						pointer = new Sprite(fliesImage, sequenceTab);
						pointer.setPosition(-100, -100);
						pointer.setFrameSequence(imageAnim[5]);
						taskbarImage = loadImage("/taskbar");
					}
					if (stepCounter == 15)
						loadingStep = 1;
					if (stepCounter == 18)
						loadingStep = 2;
					if (stepCounter == 23)
						loadingStep = 0;
					if (stepCounter == 26)
						loadingStep = 1;
					if (stepCounter == 29)
						loadingStep = 2;

					/* 載入後迴圈介面 */
					if (stepCounter == 32) {

						// 初始化變數
						stepCounter = loadingStep = stage = currentFlyIndex = totalSlide = moveCounter = stepCounter = savedMode = 0;
						// Every counter is cleared for a new round. stepCounter then serves in
						// state 4 as the tick counter for the signal flicker.
						pausedTime = 0;

						// 打地鼠 隨機變數
						if (mode != 3) {
							startX = random.nextInt() % sw / 2;
							startY = random.nextInt() % sh / 2;
							if (startX < 0) {
								startX = -startX;
							}
							if (startY < 0) {
								startY = -startY;
							}
							startX += sw / 4;
							startY += sh / 4;
							pointer.visible = false;
						}
						targetX = startX + sequenceTab[0][2];
						targetY = startY - sequenceTab[0][3];

						// 打蒼蠅 隨機變數
						if (mode == 3) {
							for (int i = 0; i < flyX.length; i++) {
								flyX[i] = random.nextInt() % sw / 2;
								flyY[i] = random.nextInt() % sh / 2;
								if (flyX[i] < 0) {
									flyX[i] = -flyX[i];
								}
								if (flyY[i] < 0) {
									flyY[i] = -flyY[i];
								}
								flyX[i] += sw / 4;
								flyY[i] += sh / 4;
								flies[i].visible = false;
							}
						}

						// 其他變數
						loading = false;
						taskbarDown = false;
						// A round opens at stage 0 with a 5 s wait and a fresh 3 s countdown.
						wTime = stageSeconds = 5;
						startTime = System.currentTimeMillis();
						rTime = rTimeLimit = 3;
						rTimeStart = System.currentTimeMillis();
						signalOffset = 0;
						rTimeStart = System.currentTimeMillis();
						gameState = 4;
					}
					break;
				case 4:
					// animTimer cycles 1, 2→0, so a new frame sequence is set only on every second
					// tick, while nextFrame advances on every tick.
					animTimer++;
					// 打地鼠
					if (mode != 3) {
						// A new frame pair is chosen only when animTimer is 1, so changes to
						// frameIndex or totalAnimCycles show up at most every second tick.
						if (animTimer == 1)
							pointer.setFrameSequence(imageAnim[frameIndex]);
						pointer.nextFrame();
					}
					// 打蒼蠅
					if (mode == 3) {
						for (int i = 0; i < flies.length; i++) {
							if (animTimer == 1)
								flies[i].setFrameSequence(imageAnim[totalAnimCycles[i]]);
							flies[i].nextFrame();
						}
					}
					if (animTimer > 1)
						animTimer = 0;
					// 打蒼蠅＆老鼠＆地鼠階段更新
					if (mode == 1 || mode == 2 || mode == 3) {
						// 開始
						if (stage == 0) {
							// Modes 1 to 3 share this 5 s opening. While more than 1 s is left,
							// the signal strip changes at random every 3 ticks, and in the last
							// second it stays at strip 4. At 0, stage 1 gets 2, 8 or 10 s for mode
							// 1, 2 or 3.
							updateWaitTime();
							if (wTime > 1) {
								stepCounter++;
								if (stepCounter >= 3) {
									signalOffset = random.nextInt() % 5;
									if (signalOffset < 0) {
										signalOffset = -signalOffset;
									}
									stepCounter = 0;
								}
							}
							if (wTime == 1) {
								signalOffset = 4;
							}
							if (wTime == 0) {
								if (mode == 1) {
									stageSeconds = 2;
									wTime = 2;
									startTime = System.currentTimeMillis();
								}
								if (mode == 2) {
									stageSeconds = 8;
									wTime = 8;
									startTime = System.currentTimeMillis();
								}
								if (mode == 3) {
									stageSeconds = 10;
									wTime = 10;
									startTime = System.currentTimeMillis();
								}
								rTimeLimit = 3;
								rTime = 3;
								rTimeStart = System.currentTimeMillis();
								stage = 1;
							}
						}
						// 經過
						else {
							// After the opening, the countdown runs on each tick, so the taskbar
							// slides down about 4 s after stage 1 starts, unless a soft key resets
							// the countdown first.
							updateCountdown();
						}
					}
					// 打地鼠
					if (mode == 0 && loading == true) {
						// Mode 0 advances only after Fire or 5 sets loading. Stage 0 uses the same
						// 5 s signal flicker. At 0, the pointer appears at the start point and the
						// taskbar starts down at once.
						switch (stage) {
						case 0:
							updateWaitTime();
							if (wTime > 1) {
								stepCounter++;
								if (stepCounter >= 3) {
									signalOffset = random.nextInt() % 5;
									if (signalOffset < 0) {
										signalOffset = -signalOffset;
									}
									stepCounter = 0;
								}
							}
							if (wTime == 1) {
								signalOffset = 4;
							}
							if (wTime == 0) {
								pointer.setPosition(startX, startY);
								pointer.visible = true;
								frameIndex = 0;
								pointer.transform = 3;
								stage = 1;
								taskbarDown = true;
								pointer.nextFrame();
								System.out.println("startX" + startX + " startY" + startY);
							}
							break;
						case 1:
							updateCountdown();
							// 改變手指位置
							moveCounter++;
							// In mode 0 stage 1, direction and frame pair are redrawn every 5
							// ticks, until Fire ends the round.
							if (moveCounter >= 5) {
								moveDirection = random.nextInt() % 3;
								if (moveDirection < 0) {
									moveDirection = -moveDirection;
								}
								frameIndex = random.nextInt() % 6;
								if (frameIndex < 0)
									frameIndex = -frameIndex;
								moveCounter = 0;
							}
							pointer.transform = moveDirection;
							pointer.setPosition(startX, startY);
							break;
						}
					}
					if (mode == 2) {
						switch (stage) {
						case 1:
							updateWaitTime();
							// Once stage 1's 8 s run out, wTime stays 0, so from then on the
							// pointer is shown and moves on every tick.
							if (wTime == 0) {

								pointer.visible = true;
								moveCounter++;
								if (moveCounter >= 5) {
									moveDirection = random.nextInt() % 3;
									if (moveDirection < 0) {
										moveDirection = -moveDirection;
									}
									frameIndex = random.nextInt() % 6;
									if (frameIndex < 0)
										frameIndex = -frameIndex;
									moveCounter = 0;
								}
								pointer.transform = moveDirection;
								pointer.setPosition(startX, startY);
							}
							break;
						}
					}
					// 工作列滑動
					if (taskbarDown == true) {
						// The bar moves 5 pixels per tick. Going down it stops at the taskbar
						// height minus the tempImage height, and going up it stops at 0. For
						// heights 60 and 20, it stops at 40 after 8 ticks.
						totalSlide += 5;
						if (totalSlide >= taskbarImage.getHeight()
								- tempImage.getHeight()) {
							totalSlide = taskbarImage.getHeight()
									- tempImage.getHeight();
						}
					} else {
						totalSlide -= 5;
						if (totalSlide <= 0) {
							totalSlide = 0;
						}
					}
					break;
				}
			}
			// 重繪
			this.repaint();
			try {
				if (gameState == 0 && menu.screenState == 0) {
					GameUtil.sleep(40);
				} else {
					GameUtil.sleep(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 讀取資源檔，將位元組順序反轉後建立圖片
	 * 
	 * */
	private Image loadImage(String imageName) {
		// Reads the whole resource, reverses its byte order and decodes the result as an image. On
		// an IOException it prints the trace and returns null.
		Image img = null;
		try {
			DataInputStream dis = new DataInputStream(this.getClass()
					.getResourceAsStream(imageName));
			byte[] buf = GameUtil.readAll(dis);
			// Byte i of the result is byte length-1-i of the input, so [a, b, c] becomes [c, b,
			// a].
			byte[] temp = new byte[buf.length];
			for (int i = 0; i < buf.length; i++) {
				temp[i] = buf[buf.length - 1 - i];
			}
			img = Image.createImage(new ByteArrayInputStream(temp));
			dis.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return img;
	}

	protected final void keyPressed(int keyCode) {
		switch (gameState) {
		case 0:

			break;
		case 1:
			menu.onKeyPressed(keyCode);
			break;
		case 2:

			break;

		case 4:
			switch (keyCode) {
			// 遊戲選單選項
			case -3:
				// -3 and -4 change mode only while paused, wrapping from 0 to 3 and from 3 to 0.
				// The new mode lasts only if the game is restarted through the loading state,
				// because resuming restores savedMode.
				if (paused) {
					mode--;
					if (mode < 0) {
						mode = 3;
					}
				}
				break;
			case -4:
				if (paused) {
					mode++;
					if (mode > 3) {
						mode = 0;
					}
				}
				break;
			case -2:
				break;
			case -1:
				break;
			case -5:// Fire
			case '5':// 5鍵
				// In mode 0, the first press starts the 5 s wait. A press during stage 1 ends the
				// round, hides the pointer, picks a new start and clears loading, so the next
				// press starts over. A press during stage 0 does nothing.
				if (mode == 0 && !paused) {
					if (loading == false) {
						stageSeconds = 5;
						wTime = 5;
						startTime = System.currentTimeMillis();
						pausedTime = 0;
						stage = 0;
						loading = true;
						taskbarDown = false;
					} else {
						if (stage == 1) {
							stage = 0;
							loading = false;
							pointer.visible = false;
							startX = random.nextInt() % sw / 2;
							startY = random.nextInt() % sh / 2;
							if (startX < 0) {
								startX = -startX;
							}
							if (startY < 0) {
								startY = -startY;
							}
							startX += sw / 4;
							startY += sh / 4;
							stageSeconds = 5;
							wTime = 5;
							startTime = System.currentTimeMillis();
						}
					}
				}
				// Fire while paused goes back to the loading state, which reloads images and
				// resets all counters, including pausedTime.
				if (paused) {
					gameState = 2;
					paused = false;
				}
				break;
			// 硬體鍵
			case -6:
				// The checks run in order: a paused game restarts through loading, a lowered
				// taskbar goes back up with a new 3 s countdown, and otherwise the game pauses.
				if (!swapSoftKeys) {
					if (paused) {
						gameState = 2;
						paused = false;
					} else if (paused) {
						gameState = 2;
						paused = false;
					} else if (taskbarDown == true) {
						rTimeLimit = 3;
						rTime = 3;
						rTimeStart = System.currentTimeMillis();
						taskbarDown = false;
					} else {
						// Pausing is allowed only while the taskbar is fully up. The current mode
						// is kept in savedMode so it can be restored on resume.
						if (totalSlide == 0) {
							menu.screenState = 2;
							savedMode = mode;
							paused = true;
							// pausedTime flips between two meanings on each pause and resume. It
							// starts at 0. Pausing at t1 stores t1, and resuming at t2 stores t2 -
							// t1. Pausing again at t3 stores t3 - (t2 - t1), and resuming at t4
							// stores (t4 - t3) + (t2 - t1). After a resume it therefore holds the
							// stage's paused time. This only works if every pause is matched by
							// exactly one resume.
							pausedTime = System.currentTimeMillis() - pausedTime;
						}
					}
				} else {
					// With swapped keys, -6 does what -7 does unswapped: it resumes, or returns to
					// the menu when the bar is fully up.
					if (paused) {
						// This is the resume half of the pausedTime toggle. It must be the same
						// subtraction as on pause, or the total paused time is lost.
						pausedTime = System.currentTimeMillis() - pausedTime;
						mode = savedMode;
						paused = false;
					} else if (totalSlide == 0) {
						menu.barHeight = 0;
						menu.screenState = 0;
						gameState = 1;
					}
				}
				break;
			case -7:
				// Resume restores the mode saved at pause, so a mode picked with -3 or -4
				// meanwhile is dropped. The menu opens only when the taskbar is fully up, with its
				// bar height and screen state cleared.
				if (!swapSoftKeys) {
					if (paused) {
						pausedTime = System.currentTimeMillis() - pausedTime;
						mode = savedMode;
						paused = false;
					} else if (totalSlide == 0) {
						menu.barHeight = 0;
						menu.screenState = 0;
						gameState = 1;
					}
				} else {
					if (paused) {
						gameState = 2;
						paused = false;
					} else if (taskbarDown == true) {
						rTimeLimit = 3;
						rTime = 3;
						rTimeStart = System.currentTimeMillis();
						taskbarDown = false;
					} else {
						if (totalSlide == 0) {
							menu.screenState = 2;
							savedMode = mode;
							paused = true;
							pausedTime = System.currentTimeMillis() - pausedTime;
						}
					}
				}
				break;
			}
			break;
		}
	}

	protected final void keyReleased(int keyCode) {
		// Key releases go only to the menu, and only in gameState 1.
		switch (gameState) {
		case 0:
			break;
		case 1:
			menu.onKeyReleased(keyCode);
			break;
		}
	}
}
