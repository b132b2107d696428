package servlet;

import Acme.JPM.Encoders.GifEncoderNoCM;
import Acme.JPM.Encoders.ImageEncoderNoCM;

import com.caucho.util.ClassLoaderLocal;
import com.caucho.util.LruCache;
import com.eteks.awt.PJAGraphics;
import com.eteks.awt.PJAImage;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Returns a small button graphic, cached in LRU cache.
 */
public final class Button extends HttpServlet 
{
	private static ClassLoaderLocal ctx = new ClassLoaderLocal();

	/**
	* Returns a GIF button showing the requested caption.
	*/
	public void doGet (HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
	  	response.setContentType ("image/gif");
	  	OutputStream out = response.getOutputStream();

	  	String caption = request.getParameter("caption");
	  	if( caption == null )
	  	{
	  		// Extract the caption from path
	  		String uri = request.getRequestURI();
	  		caption = uri.substring( uri.indexOf( "/btn/" ) + 5 );
	  		
	  		// Remove possible .gif extension
	  		
	  		int pos = caption.indexOf( ".gif" );
	  		if( pos >= 0 )
	  		{
	  			caption = caption.substring( 0, pos );
	  		}
	  		
	  		// Replace underline '_' -> blank
	  		caption = caption.replace( '_', ' ' );
	  	}
	  	
	  	// Try to find the image in LRU cache
	  	ByteArrayOutputStream baos = getImage( caption );
	  	
	  	if( baos == null )
	  	{
			int width = 77;
			int height = 20;
	
			System.setProperty ("java.awt.fonts", request.getRealPath( "../WEB-INF/font" ) );
	
			// Create in-memory image and get its graphics context
			PJAImage image = new PJAImage ( width, height );
			PJAGraphics g = (PJAGraphics) image.getGraphics();

			// Prepare to draw the text
			g.setFont( "Tahoma", Font.BOLD, 11 );
			int textWidth = g.getStringWidth( caption );
		
			if( width < (textWidth + 16) )
			{
				width = textWidth + 16;
				image = new PJAImage ( width, height );
				g = (PJAGraphics) image.getGraphics(); 
			}
	
			// Draw the button into the in-memory image
			g.setColor( new Color( 0xFFFFFF ) );
			g.fillRect( 0, 0, width, height );
			g.setColor( new Color( 0 ) );
			g.drawRoundRect( 0, 0, width-1, height-1, 8, 8 );
			g.setColor( new Color( 0 ) );
			g.setFont( "Tahoma", Font.BOLD, 11 );
			g.drawString( caption, (width - textWidth)/2, 14 );
	
			baos = new ByteArrayOutputStream();
			ImageEncoderNoCM imageEncoder = new GifEncoderNoCM( image, baos );
			imageEncoder.encode();
			putImage( caption, baos );
			g.dispose ();
		}
		response.setContentLength (baos.size() );
		baos.writeTo( out );	
		out.flush();
	}

	/**
	 * Allocates a local cache.
	 */
	private LruCache getCache()
	{
	LruCache cache = (LruCache) ctx.get();
		
	if (cache != null)
		return cache;
		
	cache = new LruCache(20);
	ctx.set(cache);
		
	return cache;
	}

	/**
	 * Returns a cached hit.
	 */
	private ByteArrayOutputStream getImage(String caption)
	{
		return (ByteArrayOutputStream) getCache().get( caption );
	}

	/**
	 * Caches the results
	 */
	private void putImage(String caption, ByteArrayOutputStream image)
	{
		getCache().put(caption, image);
	}
}
