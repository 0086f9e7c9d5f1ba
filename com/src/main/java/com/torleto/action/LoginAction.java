/*
 * Handles login, logout, one-time-password entry for integrated systems, and captcha image
 * generation. Failed attempts are counted in both a cookie and the session, and the larger of the
 * two is used. Once the count reaches two, login also requires the typed captcha to match the one
 * randImage stored in the session, and directLink refuses further attempts. A successful login
 * changes the session id, stores the User under "user" and returns the page saved in "oldUrl" as
 * the message. randImage must run before any captcha-checked login, since login reads and then
 * removes the stored code.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.service.LoginService;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;


/**
 * 用户登录操作Action
 */
@Controller
@Scope("prototype")
public class LoginAction extends BaseAction{
	private static final long serialVersionUID = 554507318517795871L;
	private static JtyLogger logger=JtyLogger.getLogger(LoginAction.class,"登录");
	@Resource
	private LoginService loginService;
	
	private String username;//前台传入用户名
	private String password;//前台传入密码
	private String randCode;//前台传入的验证码
	private String validateCode;//后台传入的验证码
	private ByteArrayInputStream inputStream;//用于下载验证码图片
	
	private int width;//验证码图片宽
	private int height;//验证码图片高
	private int fontSize;//验证码内容字体大小
	private int codeLength;//验证码长度
	
	private String directURL;//重定向URL
	
	/**
	 * 登录验证方法，
	 * 如果用户名密码正确，设置用户进session并且message为登录前访问的页面，
	 * 如果其他情况返回数据为message信息
	 * @return success
	 */
	public String login(){
		Integer count=0;
		if(exitsCookieWithValue("falseCount")){
			count=Integer.valueOf(getCookie("falseCount"));
		}
		if(getSession().getAttribute("falseCount")!=null){//失败次数同时存于服务端session中，客户端删改Cookie不能清零
			count=Math.max(count,(Integer) getSession().getAttribute("falseCount"));
		}
		validateCode=(String) getSession().getAttribute("validateCode");//后台验证码
		getSession().removeAttribute("validateCode");//验证码只用于这一次登录，用后即作废
		//登录失败不足两次不进行验证码验证,失败两次及以上，则进行验证码验证
		if(!(count>=2&&!randCode.equalsIgnoreCase(validateCode))){
			try {
				// Only the user name is trimmed; the password is passed unchanged.
				User user=loginService.login(username.trim(),password);
				if(user!=null){
					getRequest().changeSessionId();//登录成功后更换会话id，会话中已有的值保留
					getSession().setAttribute("user", user);
					setSuccess(true);
					if(user.getPerson()!=null){
						setCookie("personName", user.getPerson().getName(),-1);
					}
					// directLink stores this key; when it is absent, the message is null.
					message = (String) getSession().getAttribute("oldUrl");//获得登录前访问的可能存在的页面,填在message中带回
					getSession().removeAttribute("oldUrl");
				}else{
					// Example: a second failure raises the count from 1 to 2, so the next attempt
					// needs the captcha; the cookie copy lasts one day.
					getSession().setAttribute("falseCount", ++count);
					setCookie("falseCount", count.toString(),24*3600);//一天的秒数
					setMessage("用户名或密码不正确！");
				}
			} catch (Exception e) {
				logger.error("登录时出现错误！",e);
				setMessage("登录时出现错误！");
				setSuccess(false);
			}
		}else{
			setMessage("验证码不正确！");
		}
		return "success";
	}
	
	/**
	 * 用户退出操作
	 * @return login
	 */
	public String logout(){
		// Invalidating drops the user, the session failure count and any stored captcha; the
		// falseCount cookie is left as it was.
		getSession().invalidate();
		return "login";
	}
	
	/**
	 * 对于系统集成方式，使用一次性密码直接登入，
	 * @return success或error
	 * @throws IOException
	 */
	public String directLink() throws IOException{
		User user = (User) getSession().getAttribute("user");
		
		//取得直接登入链接url
		java.util.Base64.Decoder base64Decoder = java.util.Base64.getMimeDecoder();
		String tempOldUrl = this.getRequest().getParameter("url");
		String key = this.getRequest().getParameter("clientKey");
		//如果url未传入，要设置为空串
		if (tempOldUrl!=null) {
			directURL=new String(base64Decoder.decode(tempOldUrl));
			getSession().setAttribute("oldUrl",directURL);
		}else{
			directURL="";
		}
		// An already logged-in session skips the key check and returns "success" straight away.
		if(user==null) {
			Integer count=0;
			if(exitsCookieWithValue("falseCount")){
				count=Integer.valueOf(getCookie("falseCount"));
			}
			if(getSession().getAttribute("falseCount")!=null){//失败次数同时存于服务端session中，客户端删改Cookie不能清零
				count=Math.max(count,(Integer) getSession().getAttribute("falseCount"));
			}
			// Unlike login, there is no captcha fallback: at two or more recorded failures the key
			// is not checked at all.
			if(count<2){
				try {
					// The one-time key goes through the same service call as a password, with an
					// empty user name.
					User newUser=loginService.login("",key);
					if(newUser!=null){
						getRequest().changeSessionId();//登录成功后更换会话id，会话中已有的值保留
						getSession().setAttribute("user",newUser);
						setSuccess(true);
						if(newUser.getPerson()!=null){
							setCookie("personName", newUser.getPerson().getName(),-1);
						}
						return "success";
					}else{
						getSession().setAttribute("falseCount", ++count);
						setCookie("falseCount", count.toString(),24*3600);//一天的秒数
						setMessage("一次性密码不正确！");
					}
				} catch (Exception e) {
					setMessage("登录时出现错误！");
				}
				// Reached after a wrong key or an exception; both end in "error".
				setSuccess(false);
			}else{
				setMessage("登录失败超过三次，请改用web方式登录！");
				setSuccess(false);
			}
			return "error";
		}
		return "success";
	}
	/**
     * 随机验证码图片下载，并在后台过程中将验证码内容放入session中
     * @return success
     * @throws IOException
     */
	public String randImage() throws IOException { 
		// Code characters are drawn only from this 30-entry set.
		char[] character=new char[]{'a','b','c','d','e','h','j','k','m','n','p','q','r','s','t','u','v','w','x','y','z','0','2','3','4','5','6','7','8','9'};
		// 图像buffer 
		BufferedImage buffImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB); 
		Graphics g = buffImg.getGraphics(); 
		// 创建一个随机数生成器类 
		Random random = new SecureRandom(); 
		// 将图像填充为随机浅色 
		g.setColor(randomColor(random, 200, 255)); 
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black); 
		g.drawRect(0, 0, width-1, height-1);
		Font font = new Font("Times New Roman", Font.PLAIN, fontSize); // 创建字体 
		g.setFont(font); 
		// 随机产生干扰线
		g.setColor(randomColor(random, 160, 200)); 
		int x, y, xl, yl; 
		// Draws 155 noise lines, each reaching at most 11 pixels right and down from a random
		// point, before the text so the characters stay on top.
		for (int i = 0; i < 155; i++) { 
			x = random.nextInt(width); 
			y = random.nextInt(height); 
			xl = random.nextInt(12); 
			yl = random.nextInt(12); 
			g.drawLine(x, y, x + xl, y + yl); 
		} 
		StringBuffer strings=new StringBuffer();
		for (int i=0; i < codeLength; i++) { 
			String strRand = String.valueOf(character[(int) (character.length * random.nextDouble())]); 
			strings.append(strRand); // 将认证码显示到图象中 
			// Each channel falls in 20 to 129, which keeps the text darker than the 200 to 254
			// background.
			g.setColor(new Color(20 + random.nextInt(110), 20 + random .nextInt(110), 20 + random.nextInt(110)));
			// x is a slot start plus random jitter. With width 80 and codeLength 4, the slot step
			// is 80/4-1=19 and the jitter is nextInt(80/8), giving 0 to 9, so the third character
			// (i=2) lands between 38 and 47. y is fixed at fontSize-2 as the baseline.
			// width/(codeLength*2) must be positive, or nextInt throws.
			g.drawString(strRand, (width/codeLength-1)*i+random.nextInt(width/(codeLength<<1)), fontSize-2);
		} 
		// This is the code that login later reads and removes under "validateCode".
		this.getACSession().put("validateCode", strings.toString());
		// 图象生效 
		g.dispose(); 
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ImageOutputStream ip = ImageIO.createImageOutputStream(byteArrayOutputStream);
		// The JPEG bytes are buffered in memory and exposed through inputStream so the result can
		// stream them out.
		ImageIO.write(buffImg,"JPEG",ip);
		ip.close();
		byteArrayOutputStream.close();
		this.setInputStream(new ByteArrayInputStream(byteArrayOutputStream
				.toByteArray()));
		return "success";
	}
	
	/**
	 * Returns a colour with each channel in fc to bc-1 after capping both values at 255; for
	 * example, (200,255) gives 200 to 254. After capping, bc must exceed fc, since Random.nextInt
	 * rejects a bound of zero or less.
	 */
	private static Color randomColor(Random random, int fc, int bc) { 
	    if (fc > 255) 
	        fc = 255; 
	    if (bc > 255) 
	        bc = 255; 
	    int r = fc + random.nextInt(bc - fc); 
	    int g = fc + random.nextInt(bc - fc);
	    int b = fc + random.nextInt(bc - fc); 
	    return new Color(r, g, b); 
	} 
	
	//getter and setter methods
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRandCode() {
		return randCode;
	}
	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}
	public String getValidateCode() {
		return validateCode;
	}
	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}
	public ByteArrayInputStream getInputStream() {
		return inputStream;
	}
	public void setInputStream(ByteArrayInputStream inputStream) {
		this.inputStream = inputStream;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getCodeLength() {
		return codeLength;
	}
	public void setCodeLength(int codeLength) {
		this.codeLength = codeLength;
	}
	public String getDirectURL() {
		return directURL;
	}
	public void setDirectURL(String directURL) {
		this.directURL = directURL;
	}
}
